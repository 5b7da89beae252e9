package app.activity.callbacks;

import wellarel.in.market_yard.Activities.HomeActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;

public final class ReviewFlowCompleteListener implements OnCompleteListener<ReviewInfo> {
	public final HomeActivity activity;
	public final ReviewManager reviewManager;
	public ReviewFlowCompleteListener(HomeActivity a, ReviewManager r) {
		activity = a;
		reviewManager = r;
	}
	
	@Override
	public void onComplete(Task<ReviewInfo> task) {
        // A failed task is ignored, and no review UI is shown.
        if (task.isSuccessful()) {
            ReviewInfo reviewInfo = task.getResult();
            // Starts the review dialog of the Play Store over this activity.
            Task<Void> flow = reviewManager.launchReviewFlow(activity, reviewInfo);
            // The review outcome is not acted on here.
            flow.addOnCompleteListener(result -> { });
        }
    }
}
