package utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import config.AdmobAds;
import config.AppSettings;
import config.CacheTimeout;

/** The parsed remote config in use, and small helpers shared by the screens. */
public final class AppConfig {
    public static final String DATE_PATTERN = "yyyy-MM-dd";
    public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    public static final String DISPLAY_DATE_PATTERN = "dd-MM-yyyy";

    // Set from the cache at start and from each config fetch; never null.
    public static AdmobAds admobAds = new AdmobAds();
    public static CacheTimeout cacheTimeout = new CacheTimeout();
    public static AppSettings appSettings = new AppSettings();

    // Set when a back press must go through without counting towards an interstitial.
    public static boolean skipBackAd;

    /** The refresh times of the config, read at the time of the check. */
    public enum RefreshType {
        GridDataRefreshTime, CommentRefreshTime;

        public long seconds() {
            // Falls back to default timeouts if the public field was set to null.
            CacheTimeout timeout = cacheTimeout != null ? cacheTimeout : new CacheTimeout();
            // The value is in seconds, as isExpired expects.
            return this == GridDataRefreshTime ? timeout.GridDataRefreshTime : timeout.CommentRefreshTime;
        }
    }

    public static final class Key {
        public static final RefreshType CommentRefreshTime = RefreshType.CommentRefreshTime;
    }

    private AppConfig() { }

    /** A non-negative number from the characters of value (0 for null). */
    public static int hash(String value) {
        int sum = 0;
        if (value != null) {
            // Sum of char codes. Order does not matter: "ab" and "ba" both give 97 + 98 = 195.
            for (int i = 0; i < value.length(); i++) sum += value.charAt(i);
        }
        return sum;
    }

    /** "yyyy-MM-dd" to a date; null when it does not parse. */
    public static Date parseDate(String value) {
        // A null input gives null without parsing.
        if (value == null) return null;
        try {
            // A new formatter per call because SimpleDateFormat is not thread-safe.
            SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERN, Locale.US);
            // Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling
            // them over.
            format.setLenient(false);
            return format.parse(value);
        } catch (ParseException e) {
            return null;
        }
    }

    /** A date as "dd-MM-yyyy"; "" for null. */
    public static String formatDate(Date date) {
        if (date == null) return "";
        // Locale.US keeps Western digits in the output; pass the result through localize for
        // Gujarati digits.
        return new SimpleDateFormat(DISPLAY_DATE_PATTERN, Locale.US).format(date);
    }

    /** Western digits to Gujarati digits, the script of the app's language. */
    public static String localize(String value) {
        // A null input gives "", never null.
        if (value == null) return "";
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // U+0AE6 is the Gujarati digit zero, so adding the digit's offset maps 0-9 onto it;
            // "25" becomes U+0AE8 U+0AEB. All other characters pass through unchanged.
            sb.append(c >= '0' && c <= '9' ? (char) ('\u0AE6' + (c - '0')) : c);
        }
        return sb.toString();
    }
}
