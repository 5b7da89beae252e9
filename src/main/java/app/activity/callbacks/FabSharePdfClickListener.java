/*
 * Calls sharePdf on a DataGridActivity when clicked with kind 0; other kinds do nothing. The
 * target is stored as an Object and cast on each click, so with kind 0 it must be a
 * DataGridActivity.
 */
package app.activity.callbacks;

import android.view.View;

import wellarel.in.market_yard.Activities.DataGridActivity;

/**
 * Click handler whose kind picks the target type: 0 DataGridActivity
 */
public final class FabSharePdfClickListener
        implements View.OnClickListener {

    public final int kind;
    public final Object target;

    public FabSharePdfClickListener(
            Object activity, int kind) {
        this.kind = kind;
        this.target = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                ((DataGridActivity) target)
                        .sharePdf();
                break;
        }
    }
}
