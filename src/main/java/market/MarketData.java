package market;

import java.util.List;
import java.util.Map;

import model.CommodityItem;

/** The home lists: each district with its market yards, and the commodities with varieties. */
public class MarketData {
    /**
     * Keyed by district; each value lists that district's market yards.
     */
    public Map<String, List<String>> Market;
    public List<CommodityItem> Commodity;
}
