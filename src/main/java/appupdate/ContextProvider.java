package appupdate;

import android.content.Context;

import updateservice.InstanceProvider;

public final class ContextProvider implements InstanceProvider {

    public final Context appEventsModule;

    @Override
    public final Object get() {
        Context context = this.appEventsModule;
        // A null context throws instead of being returned.
        if (context == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return context;
    }

    public ContextProvider(Context appEventsModule) {
        this.appEventsModule = appEventsModule;
    }
}
