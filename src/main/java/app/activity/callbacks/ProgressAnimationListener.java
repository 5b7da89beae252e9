/*
 * Slides two progress labels together on each animation frame, so they move in step as the
 * animated value changes.
 */
package app.activity.callbacks;

import android.animation.ValueAnimator;
import android.widget.TextView;

import wellarel.in.market_yard.Activities.HomeActivity;

import com.wellarel.gujaratmarket.R;

public final class ProgressAnimationListener implements ValueAnimator.AnimatorUpdateListener {
	public final HomeActivity activity;
	public ProgressAnimationListener(HomeActivity a) {
		activity = a;
	}
	
	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce float values, or this cast fails.
        float progress = (float) animation.getAnimatedValue();
        TextView left = activity.findViewById(R.id.left_side_progress);
        TextView right = activity.findViewById(R.id.right_side_progress);
        float width = left.getWidth();
        // With a left width of 200 and progress 0.5, left shifts by 100 and right by -100. The
        // right label always stays one left-width behind.
        float translationX = width * progress;
        left.setTranslationX(translationX);
        right.setTranslationX(translationX - width);
    }
}
