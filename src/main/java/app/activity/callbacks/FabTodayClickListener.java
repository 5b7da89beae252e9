package app.activity.callbacks;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import wellarel.in.market_yard.Activities.DataGridActivity;
import wellarel.in.market_yard.Activities.WebViewActivity;

import com.facebook.internal.i0_2;

import endicon.ClearTextDelegate;

import java.util.Date;

/**
 * Click handler whose kind picks the target type: 0 DataGridActivity, 1 WebViewActivity, 2 i0_2,
 * others ClearTextDelegate
 */
public final class FabTodayClickListener
        implements View.OnClickListener {

    public final int kind;
    public final Object target;

    public FabTodayClickListener(
            Object activity, int kind) {
        this.kind = kind;
        this.target = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            // Sets the arrival date to now
            case 0:
                ((DataGridActivity) target)
                        .changeArrivalDate(
                                new Date()
                        );
                break;
            case 1:
                WebViewActivity activity = (WebViewActivity)
                        target;

                activity.onBackPressed();
                break;
            case 2:
                i0_2 dialog =
                        (i0_2) target;
                dialog.cancel();
                break;
            default:
                ClearTextDelegate holder = (ClearTextDelegate)
                        target;

                EditText query =
                        holder.editText;

                // updateIcon runs whenever the field exists, even if its text was null
                if (query != null) {
                    Editable text =
                            query.getText();

                    if (text != null) {
                        // clear() empties the existing Editable in place, so the field's text
                        // watchers still fire
                        text.clear();
                    }

                    holder.updateIcon();
                }
                break;
        }
    }
}
