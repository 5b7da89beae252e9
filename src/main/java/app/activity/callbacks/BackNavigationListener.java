package app.activity.callbacks;

import android.view.View;

import wellarel.in.market_yard.Activities.ContactUsActivity;

import com.wellarel.gujaratmarket.R;
import com.google.android.material.datepicker.u_2;

/**
 * Click handler whose kind picks the target: 0 is ContactUsActivity, any other kind a u_2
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
            default:
                // The target must be a u_2 here, or the cast throws ClassCastException
                u_2 picker = (u_2)
                        target;

                picker.L0.setEnabled(
                        picker.b0().p()
                );

                picker.J0.toggle();

                // C0 flips between 0 and 1: 1 becomes 0, any other value becomes 1
                int mode =
                        picker.C0 == 1
                                ? 0
                                : 1;

                picker.C0 = mode;

                // The description follows the new mode: 1 picks the calendar-input string, 0 the
                // text-input string
                String name =
                        picker.J0.getContext()
                                .getString(
                                        mode == 1
                                                ? R.string
                                                .mtrl_picker_toggle_to_calendar_input_mode
                                                : R.string
                                                .mtrl_picker_toggle_to_text_input_mode
                                );

                picker.J0
                        .setContentDescription(
                                name
                        );

                picker.f0();
                break;
        }
    }
}
