package api;

import android.os.Handler;
import android.os.Looper;

import storage.CacheStore;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** The one Retrofit client of the app. */
public final class ApiClient {
    // The backend's base URL: the System property backend.url, read when the client is first made.
    public static final String BASE_URL_PROPERTY = "backend.url";
    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:8787/";

    private static ApiClient instance;

    public final String baseUrl;
    public final Retrofit retrofit;
    private ApiService service;

    private ApiClient(String baseUrl) {
        this.baseUrl = baseUrl;
        // Callbacks run on the main thread, as Retrofit does on Android.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .callbackExecutor(mainHandler::post)
                .addConverterFactory(GsonConverterFactory.create(CacheStore.GSON))
                .build();
    }

    public static synchronized ApiClient getInstance() {
        // Made again only if the setting names another address than the current client's.
        String url = baseUrl();
        // Services created from an earlier client keep the earlier address.
        if (instance == null || !instance.baseUrl.equals(url)) instance = new ApiClient(url);
        return instance;
    }

    public static String baseUrl() {
        String url = System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
        // Retrofit rejects a base URL without a trailing slash, so one is added.
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * One service per client; synchronized so two threads never build two.
     */
    public synchronized ApiService createService() {
        if (service == null) service = retrofit.create(ApiService.class);
        return service;
    }
}
