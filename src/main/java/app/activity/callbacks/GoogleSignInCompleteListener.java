package app.activity.callbacks;

import wellarel.in.market_yard.Activities.ChatEngineActivity;

import com.wellarel.gujaratmarket.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;

import utils.ToastHelper;

/**
 * Handles the end of Google sign-in for the chat screen
 */
public final class GoogleSignInCompleteListener
        implements OnCompleteListener<AuthResult> {

    public final ChatEngineActivity activity;

    public GoogleSignInCompleteListener(
            ChatEngineActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onComplete(
            Task<AuthResult> task) {
        // On success, binds the signed-in user with flag true
        if (task.isSuccessful()) {
            activity.bindUser(
                    activity.firebaseAuth.getCurrentUser(),
                    true
            );
        } else if (activity.firebaseAuth
                .getCurrentUser() == null) {
            // Runs only when the task failed and no user is signed in; a failure with a user set
            // leaves the screen open
            ToastHelper.show(
                    activity,
                    activity.getString(
                            R.string
                                    .toast_something_went_wrong_google_sign
                    ),
                    true
            );

            // finish() after onBackPressed() makes sure the screen closes
            activity.onBackPressed();
            activity.finish();
        }
    }
}
