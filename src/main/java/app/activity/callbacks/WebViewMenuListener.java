/*
 * One class serves three callbacks, each casting target to the type it needs. It is a lazy source
 * that resolves from a ComponentRegistry, a handler that hooks Crashlytics into Firebase Analytics
 * once that component appears, and a web page toolbar menu. An instance therefore works only for
 * the callback that matches its target; any other callback's cast throws ClassCastException.
 */
package app.activity.callbacks;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.MenuItem;

import androidx.activity.y_2;
import androidx.appcompat.widget.Toolbar;

import analytics.AnalyticsListener;
import analytics.AnalyticsProxy;

import bridge.AnalyticsBridge;
import bridge.ListenerHandle;

import wellarel.in.market_yard.Activities.WebViewActivity;

import com.wellarel.gujaratmarket.R;
import com.facebook.appevents.e_2;

import components.ComponentRegistry;

import deferred.ComponentProvider;
import deferred.DeferredComponent;

import eventlog.BridgeEventLogger;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import listeners.QueuedListener;

import logging.TimedEventLogger;

import suppliers.LazySource;

import utils.ToastHelper;

public final class WebViewMenuListener
        implements LazySource.Factory,
        DeferredComponent.AvailabilityHandler,
        Toolbar.h_2 {
    public final Object target;

    public WebViewMenuListener(Object target) {
        this.target = target;
    }

    @Override
    public final Object getSource() {
        // Each call resolves afresh from the registry; nothing is kept here.
        return (((ComponentRegistry)
                target).resolve());
    }

    @Override
    public final void onAnalyticsAvailable(ComponentProvider provider) {
        AnalyticsProxy proxy = (AnalyticsProxy)
                target;

        y_2 logger = y_2.L;

        logger.o("AnalyticsConnector now available.");

        AnalyticsBridge bridge =
                (AnalyticsBridge) provider.get();

        BridgeEventLogger eventLogger =
                new BridgeEventLogger(bridge);

        AnalyticsListener listener =
                new AnalyticsListener();

        // Registration is tried under the "clx" origin first; a null handle sends it to "crash",
        // and null from both ends in the warning at the bottom.
        ListenerHandle handle =
                bridge.registerListener("clx", listener);

        if (handle == null) {
            // Level 3 is Log.DEBUG, so this message is written only when debug logging is enabled
            // for that tag.
            if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                Log.d(
                        "FirebaseCrashlytics",
                        "Could not register AnalyticsConnectorListener with Crashlytics origin.",
                        null
                );
            }

            // Fall back to the legacy origin
            handle = bridge.registerListener("crash", listener);

            // A handle from the fallback origin still works, but a warning to update the Analytics
            // SDK is logged.
            if (handle != null) {
                Log.w(
                        "FirebaseCrashlytics",
                        "A new version of the Google Analytics for Firebase SDK is now available. For improved performance and compatibility with Crashlytics, please update to the latest version.",
                        null
                );
            }
        }

        if (handle != null) {
            logger.o("Registered Firebase Analytics listener.");

            e_2 collector = new e_2(3);

            TimedEventLogger timedLogger =
                    new TimedEventLogger(
                            eventLogger,
                            TimeUnit.MILLISECONDS
                    );

            // Holding the proxy's lock while the queued listeners are passed to collector.b and
            // the four fields are set makes the drain and the swap one step for any code that also
            // synchronizes on the proxy.
            synchronized (proxy) {
                for (QueuedListener pending :
                        (ArrayList<QueuedListener>) proxy.pendingListeners) {
                    collector.b(pending);
                }

                listener.collector = collector;
                listener.timedLogger = timedLogger;
                proxy.collector = collector;
                proxy.timedLogger = timedLogger;
            }
        } else {
            // Reached only when both origins returned null; the listener and the proxy keep their
            // previous collector and logger.
            logger.O(
                    "Could not register Firebase Analytics listener; a listener is already registered.",
                    null
            );
        }
    }

    @Override
    public final void onMenuItemClick(
            MenuItem item) {
        WebViewActivity activity = (WebViewActivity)
                target;

        if (item.getItemId() == R.id
                .header_refresh_icon) {
            activity.reloadPage();
        } else if (item.getItemId() == R.id
                .header_search_icon) {
            // Opens pageUrl in another app through ACTION_VIEW; any exception, such as no app
            // handling the link, shows a toast instead of crashing the screen.
            try {
                activity.startActivity(
                        new Intent(
                                "android.intent.action.VIEW",
                                Uri.parse(
                                        activity.pageUrl
                                )
                        )
                );
            } catch (Exception e) {
                ToastHelper.show(
                        activity,
                        activity.getString(
                                R.string
                                        .something_went_wrong
                        ),
                        true
                );
            }
        }
    }
}
