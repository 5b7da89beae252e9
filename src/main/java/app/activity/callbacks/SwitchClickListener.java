/*
 * Click handler for two screens: kind 0 sends the chat screen back, and any other kind tells the
 * home screen's update manager to complete an update. The Install action of UpdateDownloadListener
 * uses this with kind 1.
 */
package app.activity.callbacks;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import wellarel.in.market_yard.Activities.ChatEngineActivity;
import wellarel.in.market_yard.Activities.HomeActivity;

public final class SwitchClickListener
        implements View.OnClickListener {

    public final int kind;
    public final AppCompatActivity target;

    public SwitchClickListener(AppCompatActivity activity, int kind) {
        this.kind = kind;
        this.target = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                ((ChatEngineActivity) target)
                        .onBackPressed();
                break;
            default:
                ((HomeActivity) target)
                        .appUpdateManager.completeUpdate();
                break;
        }
    }
}
