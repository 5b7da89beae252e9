/*
 * Applies a date chosen in the Material date picker to the grid screen and counts each pick in the
 * cache store, so that an interstitial ad is shown on every Nth pick.
 */
package app.activity.callbacks;

import wellarel.in.market_yard.Activities.DataGridActivity;

import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;

import java.util.Calendar;

import utils.AppConfig;

//Handle Date Picker
public final class DatePickCallback implements MaterialPickerOnPositiveButtonClickListener<Long> {
	public final DataGridActivity activity;
	public DatePickCallback(DataGridActivity a) {
		activity = a;
	}

    @Override
    public void onPositiveButtonClick(Long selection) {
        Calendar calendar = Calendar.getInstance();
        // The picker's selection is the picked day in epoch millis.
        calendar.setTimeInMillis(selection);
        activity.changeArrivalDate(calendar.getTime());
        // The count is read, incremented and written back before the check. With
        // Grid_Previous_Count 3, the third, sixth and ninth picks show the ad.
        long pickCount = activity.cacheStore.prefs.getLong("Grid_Previous_Count_Admob",0) + 1;
		activity.cacheStore.putLong("Grid_Previous_Count_Admob", pickCount);
        // A configured count of zero turns the ad off and also keeps the modulo from dividing by
        // zero.
        if (AppConfig.admobAds.Grid_Previous_Count != 0 && pickCount % AppConfig.admobAds.Grid_Previous_Count == 0)
            activity.app.showInterstitial(false, activity);
    }
}
