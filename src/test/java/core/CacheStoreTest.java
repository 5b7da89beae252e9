package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import utils.AppConfig;
import storage.CacheStore;
import config.CacheTimeout;
import model.GridItem;
import model.GridResponse;

/** The age check behind every refresh decision: fresh, expired, never saved. */
@RunWith(RobolectricTestRunner.class)
public class CacheStoreTest {
    private CacheStore cache;

    @Before
    public void setUp() {
        cache = new CacheStore(RuntimeEnvironment.getApplication());
        AppConfig.cacheTimeout = new CacheTimeout();
    }

    private void savedSecondsAgo(String key, long seconds) {
        cache.times.edit().putLong(key, System.currentTimeMillis() - seconds * 1000L).commit();
    }

    @Test
    public void freshKeyIsNotExpired() {
        GridResponse response = new GridResponse();
        response.Data = new java.util.ArrayList<>();
        response.Data.add(new GridItem());
        cache.save(response, "grid-key");
        assertFalse(cache.isExpired(900, "grid-key"));
        assertEquals(1, cache.readCache("grid-key", GridResponse.class).Data.size());
    }

    @Test
    public void keyOlderThanRefreshTimeIsExpired() {
        cache.putString("TOKEN", "t");
        savedSecondsAgo("TOKEN", 120);
        assertTrue(cache.isExpired(60, "TOKEN"));
        assertFalse(cache.isExpired(600, "TOKEN"));
    }

    @Test
    public void missingKeyIsExpiredAndReadsNull() {
        assertTrue(cache.isExpired(1_000_000, "never-saved"));
        assertNull(cache.readCache("never-saved", GridResponse.class));
    }

    @Test
    public void refreshTypeUsesTheCurrentConfig() {
        savedSecondsAgo("grid-key", 120);
        AppConfig.cacheTimeout.GridDataRefreshTime = 60;
        assertTrue(cache.isExpired(AppConfig.RefreshType.GridDataRefreshTime, "grid-key"));
        AppConfig.cacheTimeout.GridDataRefreshTime = 600;
        assertFalse(cache.isExpired(AppConfig.RefreshType.GridDataRefreshTime, "grid-key"));

        cache.saveComments("chat", new java.util.HashSet<>(java.util.Collections.singleton("a~u1~1~hi")));
        assertFalse(cache.isExpired(AppConfig.Key.CommentRefreshTime, "chat^"));
    }
}
