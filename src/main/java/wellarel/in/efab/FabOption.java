/*
 * Lays the label and the mini button out in one horizontal row, centred vertically and pushed to
 * the end, with the icon read from the view's android:src attribute.
 */
package wellarel.in.efab;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * A labelled floating button: its Label (getLabel().setLabelText(...)) beside a mini
 * FloatingActionButton showing android:src. A click on the label or the button is a click on the
 * option.
 */
public class FabOption extends LinearLayout {
    private final Label label;
    private final FloatingActionButton button;

    public FabOption(Context context) {
        this(context, null);
    }

    public FabOption(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        label = new Label(context);
        // This is eight density-independent pixels in pixels, used for the label's padding and the
        // button's margins; at density 2 that is 16 px sideways and 8 px above and below.
        int gap = (int) (8 * context.getResources().getDisplayMetrics().density);
        label.setPadding(gap, gap / 2, gap, gap / 2);
        button = new FloatingActionButton(context);
        button.setSize(FloatingActionButton.SIZE_MINI);
        // The one-entry attribute array puts android:src at index 0, and the TypedArray is
        // recycled right after it is read.
        TypedArray attributes = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.src});
        Drawable icon = attributes.getDrawable(0);
        attributes.recycle();
        if (icon != null) button.setImageDrawable(icon);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(gap, gap / 2, gap, gap / 2);
        addView(button, params);
        // Both children forward to performClick, so a listener set on the option fires for a click
        // on either one.
        label.setOnClickListener(v -> performClick());
        button.setOnClickListener(v -> performClick());
    }

    public final Label getLabel() {
        return label;
    }
}
