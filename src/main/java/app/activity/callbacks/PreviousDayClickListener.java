/*
 * Handles the grid's previous-day button by building a Material date picker, preselected to today,
 * and showing it through the activity's fragment manager.
 */
package app.activity.callbacks;

import android.view.View;

import com.google.android.material.datepicker.MaterialDatePicker;
import com.wellarel.gujaratmarket.R;

import wellarel.in.market_yard.Activities.DataGridActivity;

/**
 * The grid's previous-day button: opens a date picker whose positive button hands the
 * picked day to DatePickCallback.
 */
public final class PreviousDayClickListener implements View.OnClickListener {
    public static final String TAG = "GRID_DATE_PICKER";
    public final DataGridActivity activity;

    public PreviousDayClickListener(DataGridActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MaterialDatePicker.Builder<Long> builder = MaterialDatePicker.Builder.datePicker();
        builder.setTitleText(activity.getString(R.string.fab_previous_day));
        // todayInUtcMilliseconds gives today's midnight in UTC, the form the picker uses for its
        // selection and hands to the positive-button listener.
        builder.setSelection(MaterialDatePicker.todayInUtcMilliseconds());
        MaterialDatePicker<Long> picker = builder.build();
        picker.addOnPositiveButtonClickListener(new DatePickCallback(activity));
        // TAG names the dialog fragment so that the fragment manager can find it again.
        picker.show(activity.getSupportFragmentManager(), TAG);
    }
}
