/*
 * Registers itself with the context as a receiver for the install-status action when the first
 * listener is added. After that it turns each broadcast into an UpdateState and passes it to every
 * listener. The listener set and the registered flag are guarded by this object's lock. onReceive
 * copies the set under that lock, so listeners run without holding it and may register others
 * meanwhile.
 */
package appupdate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import updatelisteners.UpdateStateListener;
import updatestates.UpdateState;

import updateservice.UpdateLogger;

/**
 * Holds the registered update state listeners. While there is one, it receives the install states
 * the Play Store broadcasts and tells each listener.
 */
public final class ContextModule extends BroadcastReceiver {
    public static final String ACTION_INSTALL_STATUS = "com.google.android.play.core.install.ACTION_INSTALL_STATUS";
    public static final UpdateLogger logger = new UpdateLogger("AppUpdateListenerRegistry");

    public final Context context;
    public final Set<UpdateStateListener> listeners = new HashSet<>();
    public boolean receiverRegistered = false;

    public ContextModule(Context context) {
        this.context = context;
    }

    public synchronized void registerListener(UpdateStateListener listener) {
        logger.info("registerListener");
        // A HashSet, so registering the same listener twice still notifies it once per broadcast.
        listeners.add(listener);
        // The flag makes the receiver register with the context a single time, however many
        // listeners are added.
        if (!receiverRegistered) {
            IntentFilter filter = new IntentFilter(ACTION_INSTALL_STATUS);
            // The install states come from the Play Store's process.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) context.registerReceiver(this, filter, Context.RECEIVER_EXPORTED);
            else context.registerReceiver(this, filter);
            receiverRegistered = true;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast without the status extra yields status 0.
        UpdateState state = new UpdateState(intent.getIntExtra("install.status", 0));
        logger.info("ListenerRegistryBroadcastReceiver.onReceive: %s", state.status());
        ArrayList<UpdateStateListener> registered;
        synchronized (this) {
            registered = new ArrayList<>(listeners);
        }
        for (UpdateStateListener listener : registered) {
            listener.onUpdateState(state);
        }
    }
}
