package utils;

import android.view.View;

/**
 * Opens or closes a grid row's child view (last update and the price buttons) and turns the
 * row's expand icon to match.
 */
public final class ExpandRowClickListener implements View.OnClickListener {
    public final View childView;
    public final View expandIcon;

    public ExpandRowClickListener(View childView, View expandIcon) {
        this.childView = childView;
        this.expandIcon = expandIcon;
    }

    @Override
    public void onClick(View v) {
        // Anything not VISIBLE, whether GONE or INVISIBLE, counts as closed and opens.
        boolean open = childView.getVisibility() != View.VISIBLE;
        childView.setVisibility(open ? View.VISIBLE : View.GONE);
        // 180 degrees turns the icon over while the row is open; 0 restores it.
        expandIcon.setRotation(open ? 180f : 0f);
    }
}
