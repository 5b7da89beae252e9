package appupdate;

import android.content.Context;

import java.util.Objects;

import updateservice.InstanceProvider;

public final class ProviderFactory implements InstanceProvider {

    public final Object moduleRef;
    public final int providerId;

    @Override
    public final Object get() {
        // Id 0 builds ContextModule and every other id builds AppUpdateService. moduleRef must be a
        // ContextProvider whose module holds a non-null Context.
        switch(providerId) {
            case 0: {
                Object obj = ((ContextProvider) moduleRef).appEventsModule;
                Context context = (Context) obj;
                Objects.requireNonNull(context, "Cannot return null from a non-@Nullable @Provides method");
                return new ContextModule(context);
            }
            default: {
                Object obj2 = ((ContextProvider) moduleRef).appEventsModule;
                Context context2 = (Context) obj2;
                Objects.requireNonNull(context2, "Cannot return null from a non-@Nullable @Provides method");
                return new AppUpdateService(context2);
            }
        }
    }

    public ProviderFactory(Object obj, int providerId) {
        this.providerId = providerId;
        moduleRef = obj;
    }
}
