// Stand-in for the Firebase Remote Config client (com.google.firebase.remoteconfig.FirebaseRemoteConfig;
// firebase-config is not served here). It fetches the values from the app's backend stand-in
// (GET {backend.url}config, a JSON object of key -> string value; the same "backend.url" System
// property as api.ApiClient) on a background thread, and answers with the defaults until a fetch
// has been activated.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FirebaseRemoteConfig {
    public static final String DEFAULT_VALUE_FOR_STRING = "";

    private static FirebaseRemoteConfig instance;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Map<String, String> defaults = new HashMap<>();
    /**
     * Held in memory only: after a restart this answers with the defaults until a fetch, whereas
     * the real client keeps activated values on disk.
     */
    private Map<String, String> activated = new HashMap<>();
    private long minimumFetchIntervalSeconds = 12 * 60 * 60;
    /**
     * The last fetch time is not kept either, so the interval starts over with each process; the
     * real client stores it.
     */
    private long lastFetchMillis = -1;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    public synchronized Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        minimumFetchIntervalSeconds = settings.getMinimumFetchIntervalInSeconds();
        return Tasks.forResult(null);
    }

    public synchronized Task<Void> setDefaultsAsync(Map<String, Object> values) {
        defaults.clear();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            if (entry.getValue() != null) defaults.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return Tasks.forResult(null);
    }

    /**
     * Fetches the values unless a fetch younger than the minimum interval exists, then activates
     * them. The result is true when new values were activated.
     */
    public Task<Boolean> fetchAndActivate() {
        final TaskCompletionSource<Boolean> source = new TaskCompletionSource<>();
        synchronized (this) {
            if (lastFetchMillis >= 0
                    && System.currentTimeMillis() - lastFetchMillis < minimumFetchIntervalSeconds * 1000L) {
                return Tasks.forResult(false);
            }
        }
        executor.execute(() -> {
            try {
                Map<String, String> fetched = fetch();
                synchronized (FirebaseRemoteConfig.this) {
                    boolean changed = !fetched.equals(activated);
                    activated = fetched;
                    lastFetchMillis = System.currentTimeMillis();
                    source.setResult(changed);
                }
            } catch (Exception e) {
                source.setException(new FirebaseRemoteConfigException("Fetch failed: " + e.getMessage(), e));
            }
        });
        return source.getTask();
    }

    /** The activated value of key, else its default, else "". */
    public synchronized String getString(String key) {
        if (activated.containsKey(key)) return activated.get(key);
        if (defaults.containsKey(key)) return defaults.get(key);
        return DEFAULT_VALUE_FOR_STRING;
    }

    private static Map<String, String> fetch() throws IOException {
        String base = System.getProperty("backend.url", "http://127.0.0.1:8787/");
        if (!base.endsWith("/")) base += "/";
        HttpURLConnection connection = (HttpURLConnection) new URL(base + "config").openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        try {
            int code = connection.getResponseCode();
            if (code != 200) throw new IOException("HTTP " + code);
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                Map<String, String> values = new Gson().fromJson(out.toString("UTF-8"),
                        new TypeToken<Map<String, String>>() { }.getType());
                if (values == null) throw new IOException("empty config");
                return values;
            }
        } finally {
            connection.disconnect();
        }
    }
}
