/*
 * Builds a no-data view with a message and a Lottie animation, then hands it to the grid view
 * through the handler. The inflation and setup run wherever run is called, but the grid itself is
 * changed only on the handler's thread.
 */
package app.activity.callbacks;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import wellarel.in.market_yard.Activities.DataGridActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.wellarel.gujaratmarket.R;

public final class ShowEmptyGridRunnable implements Runnable {
	public final DataGridActivity activity;
	public final Handler handler;
	public ShowEmptyGridRunnable(DataGridActivity a, Handler h) {
		activity = a;
		handler = h;
	}

    @Override
    public void run() {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the layout's root gets no layout params from a container.
        View noDataView = inflater.inflate(R.layout.lottie_animation_view, null, false);
        TextView noData = noDataView.findViewById(R.id.textview);
        noData.setText(activity.getString(R.string.no_data_found));
        LottieAnimationView animation = noDataView.findViewById(R.id.animation);
        animation.setAnimation(R.raw.no_data_found_lottie);
        // Only this inner container is passed on; the rest of the inflated tree serves just to
        // find it.
        final LinearLayout animationView = noDataView.findViewById(R.id.animation_view);
        // Posting defers setContent until the handler's looper runs it, after this method has
        // returned.
        handler.post(new Runnable() {
            @Override
            public void run() {
                activity.gridDataView.setContent(animationView);
            }
        });
    }
}
