/*
 * Shows vertically centred text on the fab_label_background drawable, raised by a small elevation.
 */
package wellarel.in.efab;

import android.content.Context;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.wellarel.gujaratmarket.R;

/**
 * The text shown beside a FabOption.
 */
public class Label extends AppCompatTextView {

    public Label(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.drawable.fab_label_background);
        // The elevation is two density-independent pixels in pixels, for example 4 px at density
        // 2.
        setElevation(2 * context.getResources().getDisplayMetrics().density);
    }

    public final void setLabelText(CharSequence text) {
        setText(text);
    }
}
