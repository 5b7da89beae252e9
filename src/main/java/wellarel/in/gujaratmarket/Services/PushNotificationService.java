/*
 * Handles incoming push messages and acts only on those that carry a notification. The
 * notification part is built lazily from the message extras when d_2.N accepts them, and it is
 * cached on message.A. For such messages, a map of string data is also built and cached on
 * message.z, and then the notification is passed to a p1_2 task on a new executor. Messages with
 * no notification part are ignored.
 */
package wellarel.in.gujaratmarket.Services;

import H1.d_2;

import L5.k_2;
import L5.w_2;

import android.annotation.SuppressLint;
import android.os.Bundle;

import c4.p1_2;

import com.google.firebase.messaging.FirebaseMessagingService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import u.b_2;

@SuppressLint("MissingFirebaseInstanceTokenRefresh")
public class PushNotificationService extends FirebaseMessagingService {

    @Override
    public final void c(w_2 message) {
        // Built once per message; later reads take the cached message.A.
        if (message.A == null) {
            Bundle extras = message.y;
            if (d_2.N(extras)) {
                message.A = new k_2(new d_2(extras));
            }
        }
        k_2 notification = message.A;

        if (notification != null) {
            if (notification == null) {
                message.A = d_2.N(message.y)
                        ? new k_2(new d_2(message.y))
                        : null;
            }

            k_2 finalNotification = message.A;
            // Build the data payload once, leaving out reserved keys.
            if (message.z == null) {
                b_2 data = new b_2(0, 0);
                Bundle extras = message.y;
                // Only String values are kept, and keys starting with "google." or "gcm." are
                // dropped, as are "from", "message_type" and "collapse_key". For example, extras
                // {"gcm.n.title"="A", "city"="B"} give data {"city"="B"}.
                for (String key : extras.keySet()) {
                    Object value = extras.get(key);
                    if (value instanceof String) {
                        String text = (String) value;
                        if (!key.startsWith("google.") && !key.startsWith("gcm.") && !key.equals("from")
                                && !key.equals("message_type") && !key.equals("collapse_key")) {
                            data.put(key, text);
                        }
                    }
                }
                // Cached on the message, so the map is built only while message.z is null.
                message.z = data;
            }
            // The notification is handled off the calling thread, on a new single-thread executor
            // for each message, shut down once it is done.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(new p1_2(22, this, finalNotification, false));
            executor.shutdown();
        }
    }

}
