/*
 * Each value is a refresh interval in seconds with a default: 3600 is one hour, 900 is fifteen
 * minutes and 60 is one minute.
 */
package config;

/** The CACHE_TIMEOUT config, in seconds. */
public class CacheTimeout {
    public long RemoteConfigRefreshTimeSec = 3600;
    public long MarketCommodityDataRefreshTime = 3600;
    public long GridDataRefreshTime = 900;
    public long CommentRefreshTime = 60;
}
