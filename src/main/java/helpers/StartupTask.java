package helpers;

import api.ApiClient;

/**
 * Work done once at app start on its own thread, while the cached config is read: it builds the
 * app's one API client (Retrofit, its Gson converter and the HTTP client), so the first screen's
 * requests do not pay for it on the main thread.
 */
public final class StartupTask implements Runnable {

    @Override
    public void run() {
        // getInstance then reuses this client and service unless backend.url changes.
        ApiClient.getInstance().createService();
    }
}
