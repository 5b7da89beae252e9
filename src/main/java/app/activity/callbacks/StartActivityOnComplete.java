/*
 * Starts the stored intent for a result with request code 100 once the task completes. The task's
 * outcome is not checked, so a failed task starts it too.
 */
package app.activity.callbacks;

import android.content.Intent;

import wellarel.in.market_yard.Activities.ChatEngineActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class StartActivityOnComplete
        implements OnCompleteListener<Void> {

    public final ChatEngineActivity activity;
    public final Intent intent;

    public StartActivityOnComplete(
            ChatEngineActivity activity,
            Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public final void onComplete(
            Task<Void> task) {
        // The result comes back to the chat activity's onActivityResult tagged with 100.
        activity.startActivityForResult(
                intent,
                100
        );
    }
}
