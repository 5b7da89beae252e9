package storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Set;

import utils.AppConfig;

/**
 * The app's local cache: the app preferences (config values, cached server answers, counters,
 * favourites and colours) and the chat preferences (comments per chat), with the time each key
 * was saved for the refresh-time checks.
 */
public class CacheStore {
    public static final String PREFS_NAME = "market_yard_prefs";
    public static final String CHAT_PREFS_NAME = "market_yard_chat";
    // Save times (milliseconds) of the keys, kept apart from the values.
    public static final String TIMES_NAME = "market_yard_cache_times";

    // Objects are written and read with the same Gson the API client uses.
    public static final Gson GSON = new GsonBuilder().setDateFormat(AppConfig.DATE_TIME_PATTERN).create();

    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;
    public SharedPreferences chatPrefs;
    public SharedPreferences.Editor chatEditor;
    public final SharedPreferences times;

    public CacheStore(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = prefs.edit();
        chatPrefs = context.getSharedPreferences(CHAT_PREFS_NAME, Context.MODE_PRIVATE);
        chatEditor = chatPrefs.edit();
        times = context.getSharedPreferences(TIMES_NAME, Context.MODE_PRIVATE);
    }

    /** The object stored as JSON under key, or null when the key is missing or its JSON is bad. */
    public <T> T readCache(String key, Class<T> type) {
        // Values are read from the app preferences only; chat comments live in the chat
        // preferences.
        String json = prefs.getString(key, null);
        // An empty string counts as missing, the same as an absent key.
        if (json == null || json.isEmpty()) return null;
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Stores value as JSON under key and records the save time. */
    public void save(Object value, String key) {
        // apply() writes to disk in the background, but the new value is readable from prefs at
        // once in this process.
        editor.putString(key, GSON.toJson(value)).apply();
        // The save time goes to the separate times file, keyed by the same name.
        touch(key);
    }

    public void putString(String key, String value) {
        editor.putString(key, value).apply();
        touch(key);
    }

    public void putLong(String key, long value) {
        // Unlike putString, this records no save time, so isExpired stays true for this key unless
        // it is touched.
        editor.putLong(key, value).apply();
    }

    /** Stores a chat's comments and records when they were refreshed, under chatName + "^". */
    public void saveComments(String chatName, Set<String> comments) {
        // The comments go to the chat file; only their save time goes to the times file.
        chatEditor.putStringSet(chatName, comments).apply();
        // The "^" keeps a chat's time apart from an app key of the same name: chat "news" is timed
        // as "news^", so check it with isExpired(..., "news^").
        touch(chatName + "^");
    }

    /** True when key was never saved or was saved more than refreshTimeSeconds ago. */
    public boolean isExpired(long refreshTimeSeconds, String key) {
        // -1 marks a key that was never saved; real save times are current millis, which are never
        // negative.
        long saved = times.getLong(key, -1L);
        if (saved < 0) return true;
        // Example: with a refresh of 60 s, a key saved 61 000 ms ago is expired, while one saved
        // exactly 60 000 ms ago is not.
        return System.currentTimeMillis() - saved > refreshTimeSeconds * 1000L;
    }

    /** The same check with the refresh time the current config gives for type. */
    public boolean isExpired(AppConfig.RefreshType type, String key) {
        // The refresh time is read from the config at call time, so a newly fetched config applies
        // at once.
        return isExpired(type.seconds(), key);
    }

    /**
     * Records the current time without touching any value. It also serves keys that hold no value
     * here, such as a chat name plus "^".
     */
    public void touch(String key) {
        times.edit().putLong(key, System.currentTimeMillis()).apply();
    }
}
