package testsupport;

import java.io.IOException;

import stubs.backend.BackendServer;

/**
 * The backend stand-in for tests: started once (per class loader) on a free loopback port, with
 * the System properties backend.url and transliterate.url pointing at it before the app's ApiClient,
 * remote config client and home search first use them. Call Backend.start() in a static initializer or @BeforeClass.
 */
public final class Backend {
    /**
     * Null until the first start(); after that every test class in this class loader shares the
     * same server and its state.
     */
    private static BackendServer server;

    private Backend() { }

    public static synchronized BackendServer start() {
        if (server == null) {
            try {
                // Port 0 lets the system pick a free port, so baseUrl() is the only source of the
                // real address.
                server = BackendServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException("backend stand-in did not start", e);
            }
            // Set before start() returns, so the properties are in place by the time any caller
            // starts the app.
            System.setProperty("backend.url", server.baseUrl());
            System.setProperty("transliterate.url", server.baseUrl());
        }
        return server;
    }

    /** The token the stand-in accepts. */
    public static String token() {
        return start().token();
    }
}
