/*
 * Forwards a view click to ContactUsActivity.onBackPressed when kind is 0, and any other kind
 * makes the click do nothing. The target is held as an Object and cast on each click, so a target
 * of another type throws ClassCastException then.
 */
package app.activity.callbacks;

import android.view.View;

import wellarel.in.market_yard.Activities.ContactUsActivity;

/**
 * Click handler whose kind picks the target: 0 is ContactUsActivity (the only kind constructed)
 */
public final class BackNavigationListener
        implements View.OnClickListener {

    public final int kind;
    public final Object target;

    public BackNavigationListener(
            Object activity, int kind) {
        this.kind = kind;
        this.target = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                ((ContactUsActivity) target)
                        .onBackPressed();
                break;
        }
    }
}
