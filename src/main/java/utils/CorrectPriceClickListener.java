package utils;

import android.view.View;

/**
 * The row's "correct price" button: toggles itself and clears the other button of the row. Both
 * listeners of a row hold the same pair of one-element flags.
 */
public class CorrectPriceClickListener implements View.OnClickListener {
    /**
     * One-element arrays, so the row's two listeners share and change the same flag objects.
     */
    public final boolean[] selected;
    public final View button;
    public final View otherButton;
    public final boolean[] otherSelected;

    public CorrectPriceClickListener(boolean[] selected, View button, View otherButton, boolean[] otherSelected) {
        this.selected = selected;
        this.button = button;
        this.otherButton = otherButton;
        this.otherSelected = otherSelected;
    }

    @Override
    public void onClick(View v) {
        selected[0] = !selected[0];
        button.setSelected(selected[0]);
        // Only switching on clears the other button, so both can be off but never both on.
        if (selected[0]) {
            otherSelected[0] = false;
            otherButton.setSelected(false);
        }
    }
}
