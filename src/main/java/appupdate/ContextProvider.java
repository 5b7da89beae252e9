package appupdate;

import android.content.Context;

import updateservice.InstanceProvider;

public final class ContextProvider implements InstanceProvider {

    public final com.facebook.appevents.e_2 appEventsModule;

    @Override
    public final Object get() {
        Context context = (Context) this.appEventsModule.a;
        // The stored object is cast to Context. A null context throws instead of being returned.
        if (context == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return context;
    }

    public ContextProvider(com.facebook.appevents.e_2 appEventsModule) {
        this.appEventsModule = appEventsModule;
    }
}
