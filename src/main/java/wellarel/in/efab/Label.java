package wellarel.in.efab;

import android.content.Context;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The text shown beside a FabOption.
 */
public class Label extends AppCompatTextView {

    public Label(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public final void setLabelText(CharSequence text) {
        setText(text);
    }

    public final CharSequence getLabelText() {
        return getText();
    }
}
