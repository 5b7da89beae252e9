package utils;

import android.view.View;

/**
 * The row's "incorrect price" button: the same toggle as the correct-price button, with the two
 * buttons and their flags in swapped roles.
 */
public final class IncorrectPriceClickListener extends CorrectPriceClickListener {

    public IncorrectPriceClickListener(boolean[] selected, View button, View otherButton, boolean[] otherSelected) {
        // The caller passes the incorrect-price button and its flag first; the toggle is the
        // parent's.
        super(selected, button, otherButton, otherSelected);
    }
}
