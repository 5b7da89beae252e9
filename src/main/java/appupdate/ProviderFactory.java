/*
 * Builds ContextModule or AppUpdateService from a ContextProvider's context, chosen when get is
 * called. Each call creates a new instance, since nothing is cached here.
 */
package appupdate;

import android.content.Context;

import java.util.Objects;

import updateservice.InstanceProvider;

public final class ProviderFactory implements InstanceProvider {

    public final ContextProvider contextProvider;
    /**
     * Fixed at construction; get switches on it on every call, so one factory always builds the
     * same kind of object.
     */
    public final int providerId;

    @Override
    public final Object get() {
        // Id 0 builds ContextModule and every other id builds AppUpdateService. Each fails unless the
        // ContextProvider given here holds a non-null Context.
        switch(providerId) {
            case 0: {
                Context context = contextProvider.context;
                Objects.requireNonNull(context, "Cannot return null from a non-@Nullable @Provides method");
                return new ContextModule(context);
            }
            default: {
                Context context = contextProvider.context;
                Objects.requireNonNull(context, "Cannot return null from a non-@Nullable @Provides method");
                return new AppUpdateService(context);
            }
        }
    }

    public ProviderFactory(ContextProvider provider, int providerId) {
        this.providerId = providerId;
        contextProvider = provider;
    }
}
