package app.activity.callbacks;

import wellarel.in.market_yard.Activities.DataGridActivity;

import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;

import java.util.Calendar;

import utils.AppConfig;

//Handle Date Picker
public final class DatePickCallback implements MaterialPickerOnPositiveButtonClickListener {
	public final DataGridActivity activity;
	public DatePickCallback(DataGridActivity a) {
		activity = a;
	}

    @Override
    public void onPositiveButtonClick(Object val) {
        Calendar mCalendar = Calendar.getInstance();
        // The picker's selection must be a boxed Long of epoch millis, or this cast throws.
        mCalendar.setTimeInMillis((long)val);
        activity.changeArrivalDate(mCalendar.getTime());
        // Counts every confirmed pick across sessions. With Grid_Previous_Count 3, ads show on
        // picks 3, 6 and 9. A value of 0 disables ads and avoids a modulo by zero.
        long regular_count = activity.prefs.prefs.getLong("Grid_Previous_Count_Admob",0) + 1;
		activity.prefs.putLong("Grid_Previous_Count_Admob", regular_count);
        if (AppConfig.admobAds.Grid_Previous_Count != 0 && regular_count % AppConfig.admobAds.Grid_Previous_Count == 0)
            activity.app.showInterstitial(false, activity);
    }
}
