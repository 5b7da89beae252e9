package updateservice;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Process;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The client side of the Play Store's in-app update service: its calls run one after another on
 * the client's own thread while the service is bound.
 */
public final class UpdateServiceClient implements ServiceConnection {
    public static final UpdateLogger logger = new UpdateLogger("AppUpdateService");
    public static final String PLAY_STORE_PACKAGE = "com.android.vending";

    public final Object lock = new Object();
    /**
     * Sources of calls that are not yet answered; unbindIfIdle unbinds only when this set is
     * empty.
     */
    public final Set<Object> pendingSources = new HashSet<>();
    /** The calls waiting for the service while it binds; they run on the client's handler once it is bound. */
    public final List<Runnable> waitingTasks = new ArrayList<>();
    public final Context context;
    /** The bound service, null while unbound. */
    public AppUpdateBinderService service;
    /**
     * Created lazily under lock by getHandler; one thread serves all calls of this client.
     */
    private Handler handler;

    public UpdateServiceClient(Context context) {
        this.context = context;
    }

    /** Whether the Play Store's update service is on this device. */
    public static boolean isServiceAvailable(Context context) {
        try {
            // The service counts as present when the Play Store package is installed.
            context.getPackageManager().getPackageInfo(PLAY_STORE_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public Handler getHandler() {
        synchronized (lock) {
            if (handler == null) {
                // A background-priority thread whose looper runs the posted calls one after
                // another, in post order.
                HandlerThread thread = new HandlerThread("AppUpdateService", Process.THREAD_PRIORITY_BACKGROUND);
                thread.start();
                handler = new Handler(thread.getLooper());
            }
            return handler;
        }
    }

    /** Runs the task on the client's handler once the service is bound, binding it when needed. */
    public void bind(Runnable task) {
        synchronized (lock) {
            if (service != null) {
                getHandler().post(task);
            } else if (waitingTasks.add(task) && waitingTasks.size() == 1) {
                logger.info("Initiate binding to the service.");
                // BIND_AUTO_CREATE starts the service if it is not running. onServiceConnected
                // arrives later on the main thread.
                context.bindService(serviceIntent(), this, Context.BIND_AUTO_CREATE);
            }
        }
    }

    /** The explicit intent that binds the Play Store's in-app update service. */
    public static Intent serviceIntent() {
        // setPackage makes the intent explicit, which bindService requires.
        return new Intent("com.google.android.play.core.install.BIND_UPDATE_SERVICE").setPackage(PLAY_STORE_PACKAGE);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        synchronized (lock) {
            service = (AppUpdateBinderService) binder;
            // Waiting tasks are posted in arrival order. The list is cleared under the same lock,
            // so none of them runs twice.
            for (Runnable task : waitingTasks) getHandler().post(task);
            waitingTasks.clear();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    public void unbindIfIdle() {
        synchronized (lock) {
            // A service that was never connected is not unbound, because service is still null.
            if (pendingSources.isEmpty() && service != null) {
                logger.info("Unbind from service.");
                context.unbindService(this);
                // Clearing service makes the next bind call start a new connect.
                service = null;
            }
        }
    }
}
