/*
 * Routes process lifecycle events to the manager, and only ON_START leads anywhere, to onStart.
 * Calls flagged onAny return at once. When a logger is passed, bit 1 stored under the key
 * "onStart" in its map marks that delivery, so a second ON_START through the same logger is
 * dropped.
 */
package wellarel.in.gujaratmarket.Admob;

import Q0.f_2;

import androidx.lifecycle.Lifecycle;

import java.util.HashMap;

public class AppOpenAdsManager_LifecycleAdapter {
    public final AppOpenAdsManager manager;

    public AppOpenAdsManager_LifecycleAdapter(AppOpenAdsManager manager) {
        this.manager = manager;
    }

    public final void callMethods(Lifecycle.Event event, boolean onAny, f_2 logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            if (hasLogger) {
                // Records the call and skips it if onStart was already delivered.
                HashMap calledMethods = logger.a;
                Integer previousMask = (Integer) calledMethods.get("onStart");
                // A missing entry counts as mask 0, so the first call sets the entry to 1 and goes
                // through.
                int mask = previousMask != null ? previousMask : 0;
                boolean alreadyCalled = (mask & 1) != 0;
                calledMethods.put("onStart", mask | 1);
                if (alreadyCalled) {
                    return;
                }
            }
            manager.onStart();
            return;
        }
    }
}
