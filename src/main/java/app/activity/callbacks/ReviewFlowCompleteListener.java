package app.activity.callbacks;

import android.content.Intent;

import wellarel.in.market_yard.Activities.HomeActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;

import listeners.EmptyCompleteListener;
import ra.b_2;
import ra.e_2;
import ra.f_2;

public final class ReviewFlowCompleteListener implements OnCompleteListener {
	public final HomeActivity activity;
	public final f_2 reviewFlow;
	public ReviewFlowCompleteListener(HomeActivity a, f_2 r) {
		activity = a;
		reviewFlow = r;
	}
	
	@Override
	public void onComplete(Task task) {
        HomeActivity obj = activity;
        f_2 reviewManager = reviewFlow;
        // A failed task is ignored, and no review UI is shown.
        if (task.isSuccessful()) {
            b_2 reviewInfo = (b_2) task.getResult();
            Task flow;
            // When c() is true, no activity starts and the flow completes at once with a null
            // result.
            if (reviewInfo.c()) {
                flow = Tasks.forResult(null);
            } else {
                // Starts the dialog wrapper, passing a() and the current system UI visibility
                // flags.
                Intent intent = new Intent(obj, PlayCoreDialogWrapperActivity.class);
                intent.putExtra("confirmation_intent", reviewInfo.a());
                intent.putExtra("window_flags", obj.getWindow().getDecorView().getWindowSystemUiVisibility());
                // This source and reviewManager.b go into the result receiver, and its task
                // becomes the flow.
                TaskCompletionSource<Void> reviewFlowResult = new TaskCompletionSource<>();
                intent.putExtra(
                        "result_receiver", new e_2(reviewManager.b, reviewFlowResult));
                obj.startActivity(intent);
                flow = reviewFlowResult.getTask();
            }
            // Both paths end in this listener, and the review outcome is not acted on here.
            flow.addOnCompleteListener(new EmptyCompleteListener());
        }
    }
}
