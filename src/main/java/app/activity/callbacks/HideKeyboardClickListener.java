package app.activity.callbacks;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import wellarel.in.market_yard.Activities.HomeActivity;

/**
 * Click handler that hides the soft keyboard in the given Activity; only context is used here
 */
public final class HideKeyboardClickListener
        implements View.OnClickListener {
    public final HomeActivity activity;
    public final Activity context;

    public HideKeyboardClickListener(
            HomeActivity activity,
            Activity context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public final void onClick(View v) {
        // The input method service is always an InputMethodManager, so this cast holds
        InputMethodManager inputMethodManager =
                (InputMethodManager) context.getSystemService(
                        Context.INPUT_METHOD_SERVICE
                );

        View currentFocus = context.getCurrentFocus();

        // Without a focused view a throwaway one still supplies a window token
        inputMethodManager.hideSoftInputFromWindow(
                (currentFocus == null
                        ? new View(context)
                        : currentFocus).getWindowToken(),
                0
        );
    }
}
