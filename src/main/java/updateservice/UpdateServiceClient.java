package updateservice;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.HashSet;
import java.util.Set;

/**
 * The client side of the Play Store's in-app update service: its calls run one after another on
 * the client's own thread while the service is bound.
 */
public final class UpdateServiceClient {
    public static final UpdateLogger logger = new UpdateLogger("AppUpdateService");

    public final Object lock = new Object();
    public final Set<Object> pendingSources = new HashSet<>();
    public final Context context;
    /** The bound AppUpdateBinderService, null while unbound. */
    public Object service;
    private Handler handler;

    public UpdateServiceClient(Context context) {
        this.context = context;
    }

    /** Whether the Play Store's update service is on this device. */
    public static boolean isServiceAvailable(Context context) {
        return PlayStoreUpdateService.installed;
    }

    public Handler getHandler() {
        synchronized (lock) {
            if (handler == null) {
                HandlerThread thread = new HandlerThread("AppUpdateService", 10);
                thread.start();
                handler = new Handler(thread.getLooper());
            }
            return handler;
        }
    }

    public void bind() {
        synchronized (lock) {
            if (service == null) {
                logger.info("Initiate binding to the service.");
                service = PlayStoreUpdateService.bind(context);
            }
        }
    }

    public void unbindIfIdle() {
        synchronized (lock) {
            if (pendingSources.isEmpty() && service != null) {
                logger.info("Unbind from service.");
                service = null;
            }
        }
    }
}
