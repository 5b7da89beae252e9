/*
 * Formats and logs the update client's messages, each as the prefix, " : " and the formatted text,
 * so the client's info("Unbind from service.") reads "AppUpdateService : Unbind from service.".
 */
package updateservice;

import android.util.Log;

import java.util.Locale;

/** Logs the update client's calls under the "PlayCore" tag, prefixed with the part's name. */
public final class UpdateLogger {
    public final String prefix;

    public UpdateLogger(String prefix) {
        this.prefix = prefix;
    }

    public void info(String format, Object... args) {
        // The isLoggable check skips the formatting when this level is off for the tag.
        if (Log.isLoggable("PlayCore", Log.INFO)) Log.i("PlayCore", message(format, args));
    }

    public void error(Throwable error, String format, Object... args) {
        if (Log.isLoggable("PlayCore", Log.ERROR)) Log.e("PlayCore", message(format, args), error);
    }

    private String message(String format, Object... args) {
        return prefix + " : " + String.format(Locale.US, format, args);
    }
}
