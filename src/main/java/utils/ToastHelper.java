package utils;

import android.content.Context;
import android.widget.Toast;

/** Shows a toast; long for errors, short otherwise. */
public final class ToastHelper {
    private ToastHelper() { }

    public static void show(Context context, String message, boolean isLong) {
        // A null context or message shows nothing instead of throwing.
        if (context == null || message == null) return;
        Toast.makeText(context, message, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
