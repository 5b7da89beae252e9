/*
 * Opens the comments chat for the current grid when the button is clicked. The district is used as
 * the topic if it passes LanguageCheck, and otherwise the grid request's Name is used.
 */
package app.activity.callbacks;

import android.view.View;

import wellarel.in.market_yard.Activities.DataGridActivity;

import com.wellarel.gujaratmarket.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lang.LanguageCheck;

import utils.ToastHelper;

public final class FabCommentsClickListener
        implements View.OnClickListener {

    public final DataGridActivity activity;

    public FabCommentsClickListener(
            DataGridActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        String topic = LanguageCheck.isValid(
                activity.district
        )
                ? activity.district
                : activity.gridRequest.Name;

        // Only the chosen topic is checked here: if the district fails and Name also fails, the
        // click ends with a toast and no chat runnable starts.
        if (!LanguageCheck.isValid(topic)) {
            ToastHelper.show(
                    activity,
                    activity.getString(
                            R.string
                                    .toast_something_went_wrong
                    ),
                    true
            );

            return;
        }

        // Each click starts a new single-thread executor for the chat runnable, shut down once
        // the runnable is done
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new OpenChatRunnable(activity, topic));
        executor.shutdown();
    }
}
