/*
 * Handles the market data response for the home screen. A usable body is saved to the cache and,
 * when the flag is set, bound to the screen. Any other outcome shows the error layout, but only
 * when the flag is set.
 */
package app.activity.callbacks;

import wellarel.in.market_yard.Activities.HomeActivity;

import java.util.List;
import java.util.Map;

import model.CommodityItem;
import market.MarketData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class MarketDataCallback
        implements Callback<MarketData> {

    public final HomeActivity activity;
    /**
     * Despite its name, this flag also decides whether good data is bound; with false, the call
     * only refreshes the cache.
     */
    public final boolean showOnError;

    public MarketDataCallback(
            HomeActivity activity,
            boolean showErrorLayoutOnError
    ) {
        this.activity = activity;
        this.showOnError = showErrorLayoutOnError;
    }

    @Override
    public void onResponse(
            Call<MarketData> call,
            Response<MarketData> response) {
        int statusCode = response.code();

        boolean valid = statusCode >= 200 && statusCode < 300;

        // Only status 200 gets through, so a 204 or any other 2xx response falls to the error
        // path.
        if (valid && statusCode == 200) {
            MarketData body = response.body();

            if (body != null) {
                Map<String, List<String>> market =
                        body.Market;

                if (market != null &&
                        market.size() > 0) {
                    List<CommodityItem>
                            commodity =
                            body.Commodity;

                    // Both the Market map and the Commodity list must be non-empty; a body with an
                    // empty Commodity list is neither cached nor bound.
                    if (commodity != null &&
                            commodity.size() > 0) {
                        activity.cacheStore.save(
                                body,
                                activity.cacheKey
                        );

                        if (showOnError) {
                            activity.bindMarketData(response.body());
                        }

                        return;
                    }
                }
            }
        }

        if (showOnError) {
            activity.showError();
        }
    }

    @Override
    public void onFailure(
            Call<MarketData> call,
            Throwable t
    ) {
        if (showOnError) {
            activity.showError();
        }
    }
}
