/*
 * Hands out one fixed Context through InstanceProvider; ProviderFactory reads the context field
 * directly to build its objects.
 */
package appupdate;

import android.content.Context;

import updateservice.InstanceProvider;

public final class ContextProvider implements InstanceProvider {

    public final Context context;

    @Override
    public final Object get() {
        // A null context throws instead of being returned.
        if (context == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return context;
    }

    public ContextProvider(Context context) {
        this.context = context;
    }
}
