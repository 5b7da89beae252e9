/*
 * Reloads the current page of the WebViewActivity each time the bound view is clicked; no
 * navigation happens.
 */
package app.activity.callbacks;

import android.view.View;

import wellarel.in.market_yard.Activities.WebViewActivity;

public final class WebViewBackClickListener
        implements View.OnClickListener {
    public final WebViewActivity activity;

    public WebViewBackClickListener(
            WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.reloadPage();
    }
}
