/*
 * Feeds a RecyclerView whose first row is an ad carousel and whose other rows are cards from one
 * list chosen by mode: markets (1 and 4), commodities (2), category/market pairs (3) or the
 * categories of one selected market (5). Loads run on short-lived single-thread executors and
 * return results through a main-looper Handler. On the main thread, the mode, the matching
 * filtered list, count and notifyDataSetChanged change together. Card colours and favourites live
 * in sets saved to the cache store's preferences, and SearchFilter rewrites the filtered lists and
 * count on search.
 */
package home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import wellarel.in.carouselview.CarouselView;

import com.wellarel.gujaratmarket.R;

import ads.AdItem;
import model.CommodityItem;
import market.MarketData;
import storage.CacheStore;
import strings.PrefixKeys;
import strings.JoinKeys;
import banner.CarouselImageAdapter;
import carousel.CarouselBinder;
import lang.LanguageCheck;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * View type 0 marks the carousel at position 0; every other position is a card of type 1.
     */
    private static final int TYPE_CAROUSEL = 0;
    private static final int TYPE_ITEM = 1;

    public final Context context;
    public final HomeHost host;

    /**
     * Palette from R.array.default_colors, cycled by card index for any card with no stored
     * colour.
     */
    public final TypedArray defaultColors;
    public final CacheStore cacheStore;
    // Both are written by worker threads while binds read them on the main thread.
    public final Map<String, String> colorMap;
    public final Set<String> colorSet ;

    /**
     * Market whose categories mode 5 shows; refresh reloads it through loadMarket.
     */
    public String selectedMarket = "";

    /**
     * Separator placed between the parts of a card subtitle, read from
     * R.string.card_location_splitter.
     */
    public String locationSplitter = "";

    public List<AdItem> carouselItems;

    /**
     * Base request for the transliteration service; the constructor appends the app language and
     * SearchFilter appends the encoded query as the text parameter.
     */
    public String translateUrl = "https://inputtools.google.com/request?num=15&cp=0&cs=1&ie=utf-8&oe=utf-8&itc=";

    //region HomeAdapter Variables

    public boolean translating;

    /**
     * Selects the list the cards show and starts at 1; SearchFilter tags its results with it, so
     * results built for an older mode are dropped.
     */
    public int mode = 1;

    /**
     * Number of card rows below the carousel, set from the size of the current mode's filtered
     * list; getItemCount adds one for the carousel.
     */
    public int count;

    public boolean loading;

    /**
     * Market name to its category names, taken from the data model; loadMarket reads the selected
     * market's list from here.
     */
    public final Map<String, List<String>> markets;

    public final List<CommodityItem> commodities;

    public final ArrayList<CommodityItem> allItems;

    // Derived filtered view for search
    public final ArrayList<CommodityItem> filteredItems;

    public final ArrayList<String> marketNames;

    public final ArrayList<String> filteredMarkets;

    // Suggestions for market search
    public final ArrayList<String> marketSuggestions;

    public final ArrayList<Pair<String, String>> pairs;

    public final ArrayList<Pair<String, String>> filteredPairs;

    public final ArrayList<Pair<String, String>> pairSet;

    /**
     * First market seen for each category while the pairs are collected; a category card's
     * navigate button opens it.
     */
    public final HashMap<String, String> firstMarketByCategory;

    // Category search
    public final ArrayList allSuggestions;

    // Derived filtered view
    public final ArrayList filteredSuggestions;

    // Keys of the favourite cards
    public final Set<String> favourites;

    public final ArrayList<String> marketItems;

    //endregion

    //region HomeAdapter Event Handlers

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        // Binds by view type: the carousel row gets a freshly set up carousel, and a card gets
        // text, icon, colour and listeners from the list for the current mode. Every listener is
        // replaced on each bind, so a recycled card never keeps the listeners of the row it showed
        // before.
        int itemViewType = holder.getItemViewType();
        if (itemViewType != TYPE_CAROUSEL) {
            if (itemViewType == TYPE_ITEM) {
                // Position 0 is the carousel, so the card at position 3 reads entry 2 of the
                // current list.
                int index = pos - 1;
                CardHolder cardHolder = (CardHolder) holder;

                if (mode == 1 || mode == 4) {
                    // Each branch checks the index against its own list and returns without
                    // binding when it is out of range.
                    if (this.filteredMarkets.size() > index) {
                        // Market cards, keyed with "@"
                        String marketName = this.filteredMarkets.get(index);
                        // Market keys are built with "@", category keys with "#" and commodity
                        // keys by joining with "!"; the same key drives the card's favourite icon,
                        // colour and every listener.
                        String marketKey = PrefixKeys.prefix("@", marketName);
                        cardHolder.title.setText(marketName);
                        cardHolder.subtitle.setText(context.getString(R.string.app_local_language_state) + locationSplitter + marketName);
                        setFavouriteIcon(cardHolder, this.favourites.contains(marketKey));
                        cardHolder.favouriteButton.setOnClickListener(new FavouriteClickListener(this, cardHolder, marketKey));
                        cardHolder.navigateButton.setOnClickListener(new NavigateClickListener(this, marketName, false));
                        cardHolder.colorButton.setOnClickListener(new ColorPickClickListener(this, cardHolder, marketKey));
                        // applyColor paints the card and returns its colour as a hex string, which
                        // the open listener carries on.
                        String colorCode = applyColor(cardHolder, marketKey, index);
                        cardHolder.cardView.setOnClickListener(
                                new OpenMarketClickListener(this, marketName, colorCode));

                        return;
                    }
                    return;
                }

                if (this.mode == 2) {
                        // Commodity cards, keyed by name and variety
                        if (this.filteredItems.size() > index) {
                            // A null name or variety is keyed and shown as empty.
                            String name = this.filteredItems.get(index).Name != null ? this.filteredItems.get(index).Name : "";
                            String variety = this.filteredItems.get(index).Variety != null ? this.filteredItems.get(index).Variety : "";
                            // For example, name "Wheat" and variety "Lokwan" are titled "Wheat
                            // Lokwan", while their key is built by JoinKeys with "!".
                            String combinedKey = JoinKeys.join("!", name, variety);
                            cardHolder.title.setText(name + " " + variety);
                            cardHolder.subtitle.setText(context.getString(R.string.app_local_language_state));
                            setFavouriteIcon(cardHolder, this.favourites.contains(combinedKey));
                            cardHolder.favouriteButton.setOnClickListener(new FavouriteClickListener(this, cardHolder, combinedKey));
                            // Only commodity cards pass true as the navigate listener's commodity
                            // flag.
                            cardHolder.navigateButton.setOnClickListener(new NavigateClickListener(this, name, true));
                            cardHolder.colorButton.setOnClickListener(new ColorPickClickListener(this, cardHolder, combinedKey));
                            String colorCode = applyColor(cardHolder, combinedKey, index);
                            cardHolder.cardView.setOnClickListener(
                                    new OpenCommodityClickListener(this, name, variety, colorCode));

                            return;
                        }

                    return;
                }

                    if (this.mode == 3) {
                        // Category cards from the category/market pairs
                        if (this.filteredPairs.size() > index) {
                            String category = this.filteredPairs.get(index).first != null ? this.filteredPairs.get(index).first : "";
                            String categoryKey = PrefixKeys.prefix("#", category);
                            // The title is the category followed directly by
                            // R.string.grid_card_header_suffix.
                            cardHolder.title.setText(String.format("%s%s", category, context.getString(R.string.grid_card_header_suffix)));
                            // The subtitle runs state, market, category, each joined by
                            // locationSplitter; the market is the pair's second element.
                            cardHolder.subtitle.setText(context.getString(R.string.app_local_language_state) + locationSplitter + this.filteredPairs.get(index).second + locationSplitter + category);

                            setFavouriteIcon(cardHolder, this.favourites.contains(categoryKey));
                            cardHolder.favouriteButton.setOnClickListener(new FavouriteClickListener(this, cardHolder, categoryKey));
                            // A category with no recorded first market navigates with an empty
                            // market name.
                            String firstMarket = this.firstMarketByCategory.containsKey(category) ?
                                    this.firstMarketByCategory.get(category) : "";
                            cardHolder.navigateButton.setOnClickListener(new NavigateClickListener(this, firstMarket, false));
                            cardHolder.colorButton.setOnClickListener(new ColorPickClickListener(this, cardHolder, categoryKey));
                            String colorCode = applyColor(cardHolder, categoryKey, index);
                            cardHolder.cardView.setOnClickListener(
                                    new OpenPairClickListener(this, category, index, colorCode));
                            return;
                        }
                        return;
                    }


                        // Categories of the selected market
                        if (this.mode == 5) {
                            if (this.filteredSuggestions.size() > index) {
                                // A null selected market or category entry is shown and keyed as
                                // an empty string.
                                String marketName = selectedMarket != null ? selectedMarket : "";
                                String categoryName = this.filteredSuggestions.get(index) != null
                                        ? this.filteredSuggestions.get(index).toString()
                                        : "";

                                String categoryKey = PrefixKeys.prefix("#", categoryName);

                                cardHolder.title.setText(String.format("%s%s", categoryName, context.getString(R.string.grid_card_header_suffix)));
                                cardHolder.subtitle.setText(context.getString(R.string.app_local_language_state) + locationSplitter +marketName+ locationSplitter  +categoryName);
                                setFavouriteIcon(cardHolder, this.favourites.contains(categoryKey));
                                cardHolder.favouriteButton.setOnClickListener(
                                        new FavouriteClickListener(this, cardHolder, categoryKey));

                                cardHolder.navigateButton.setOnClickListener(new NavigateClickListener(this, marketName, false));
                                cardHolder.colorButton.setOnClickListener(
                                        new ColorPickClickListener(this, cardHolder, categoryKey));
                                String colorCode = applyColor(cardHolder, categoryKey, index);
                                cardHolder.cardView.setOnClickListener(
                                        new DetailClickListener(this, categoryName, marketName, colorCode));
                                return;
                            }
                        }
                    }
        } else {
            CarouselHolder carouselHolder = (CarouselHolder) holder;

            // A new image adapter and binder are built on every bind of row 0, over carouselItems
            // as they are at that moment.
            CarouselImageAdapter imageAdapter = new CarouselImageAdapter(this.context, carouselItems);

            CarouselBinder binder = new CarouselBinder(context, carouselHolder.carousel, imageAdapter);

            ((CarouselView) binder.carousel).setAutoScroll(true);
            ((CarouselView) binder.carousel).setDelayMillis(3000L);
            ((CarouselView) binder.carousel).setLoopMode(true);
            // Auto-scroll steps every 3000 ms and loops; the carousel is reset to its first item
            // without animation before scrolling starts.
            binder.setCurrentItem(0, false);
            ((CarouselView) binder.carousel).startAutoScroll();
        }
    }

    /**
     * Reloads whatever the current mode shows: modes 1 and 4 go through loadData, 2 and 3 through
     * their own load tasks after the loading state, and 5 by reloading selectedMarket. Any other
     * mode does nothing.
     */
    public final void refresh() {
        int current = this.mode;
        if (current == 1 || current == 4) {
            loadData(current);
        } else if (current == 2) {
            host.showLoading();
            // Each refresh starts a new single-thread executor, shut down once its task is done.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            Handler handler = new Handler(Looper.getMainLooper());
            executor.execute(new LoadCommoditiesTask(this, handler));
            executor.shutdown();
        } else if (current == 3) {
            this.host.showLoading();
            ExecutorService executor = Executors.newSingleThreadExecutor();
            Handler handler = new Handler(Looper.getMainLooper());
            executor.execute(new LoadVarietiesTask(this, handler));
            executor.shutdown();
        } else if (current == 5) {
            loadMarket(selectedMarket);
        }
    }

    //endregion

    //region HomeAdapter Constructor

    public HomeAdapter(Context context, MarketData dataModel) {
        // Order matters: the cache store must exist before the colour and favourite sets are read
        // from it, and every list must exist before MarketConsumer fills pairSet and loadData
        // starts.
        this.context = context;

        cacheStore = new CacheStore(context);

        this.locationSplitter = context.getString(R.string.card_location_splitter);

        this.allItems = new ArrayList<>();
        this.filteredItems = new ArrayList<>();

        String currentAppLanguage = context.getString(R.string.app_language);

        // Only an app language equal to "en" leaves transliteration off.
        translating = !currentAppLanguage.equals("en");

        // The language code and suffix complete the query string, so the text parameter is
        // appended last.
        // The System property transliterate.url, where set, replaces the service's address.
        translateUrl = translateUrl.replace("https://inputtools.google.com/", System.getProperty("transliterate.url", "https://inputtools.google.com/"));
        translateUrl = translateUrl + currentAppLanguage + "-t-i0-und";

        this.defaultColors = context.getResources().obtainTypedArray(R.array.default_colors);

        this.markets = dataModel.Market;

        this.colorMap = new ConcurrentHashMap<>();

        // The stored set must not be modified in place, so a copy is kept
        this.colorSet = ConcurrentHashMap.newKeySet();
        colorSet.addAll(cacheStore.prefs.getStringSet("COLOR_LIST", new HashSet<>()));

        colorSet.forEach(c -> {
            // Each stored entry has the form "key|colour", so "#A|#112233" yields key "#A" and
            // colour "#112233". An entry with no "|" or with extra ones is skipped.
            String[] split = c.split("\\|");
            if(split.length != 2) return;
            // The first entry read for a key is kept.
            if (!colorMap.containsKey(split[0])) {
                colorMap.put(split[0], split[1]);
            }
        });

        this.commodities = dataModel.Commodity;

        this.marketNames = new ArrayList<>(dataModel.Market.keySet());
        this.filteredMarkets = new ArrayList<>();
        this.marketSuggestions = new ArrayList<>();

        this.pairs = new ArrayList<>();
        this.filteredPairs = new ArrayList<>();
        this.pairSet = new ArrayList<>();

        this.firstMarketByCategory = new HashMap<>();

        // Category search
        this.allSuggestions = new ArrayList<>();
        this.filteredSuggestions = new ArrayList<>();
        this.marketItems = new ArrayList<>();

        // The context must also implement HomeHost, otherwise this cast throws ClassCastException.
        this.host = (HomeHost) context;

        // filteredMarkets is still empty here, so count starts at 0 and only the carousel row
        // shows until results arrive.
        this.count = this.filteredMarkets.size();

        // Collect the category/market pairs
        dataModel.Market.forEach(new MarketConsumer(this));

        // Copied into a new HashSet so toggles never change the set returned by the preferences.
        this.favourites = new HashSet<>(cacheStore.prefs.getStringSet("FAVOURITE_LIST", new HashSet<>()));

        // Starts the first load, for mode 1, on a worker thread; the constructor returns before it
        // completes.
        loadData(mode);
    }

    //endregion

    // Matches the query directly or any of its transliterated words.
    public static boolean matches(String candidate, String query, ArrayList<String> words) {
        // The direct test lowercases and trims the candidate, and callers pass a query already
        // lowercased and trimmed, so " Cotton " matches "cot". Only if that fails are
        // transliterated words tried: each word must pass LanguageCheck.isValid and is compared
        // case-sensitively against the trimmed candidate.
        boolean matched = candidate.toLowerCase().trim().contains(query);
        if (matched) return true;
        for (String word : words) {
            if (LanguageCheck.isValid(word)) {
                matched = candidate.trim().contains(word);
                if (matched) break;
            }
        }
        return matched;
    }

    public static void setFavouriteIcon(CardHolder cardHolder, boolean favourite) {
        if (favourite) {
            cardHolder.favouriteButton.setBackgroundResource(R.drawable.icon_card_favourite_fill);
        } else {
            cardHolder.favouriteButton.setBackgroundResource(R.drawable.icon_card_favourite_no_fill);
        }
    }

    @Override
    public final int getItemCount() {
        // One row is always added for the carousel, so an empty list still shows it.
        return this.count + 1;
    }

    @Override
    public final int getItemViewType(int position) {
        if (position == 0) return TYPE_CAROUSEL;
        else return TYPE_ITEM;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_CAROUSEL) {
            View view = layoutInflater.inflate(R.layout.horizontal_ads_recycler_view, parent, false);
            return new CarouselHolder(view);
        }
        else {
            View view = layoutInflater.inflate(R.layout.home_card_view, parent, false);
            return new CardHolder(view);
        }
    }

    @Override
    public final Filter getFilter() {
        return filter;
    }

    @SuppressLint("NotifyDataSetChanged")
    public final SearchFilter filter = new SearchFilter(this);

    public final void notifyHost(int count) {
        // Shows the empty state for zero rows and the list otherwise; callers pass the new count.
        if (count == 0) host.showNoData();
        else host.showList();
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void loadData(int mode) {

        // Shows the loading state at once, then runs LoadModeTask for the requested mode on a new
        // single-thread executor, with a main-looper handler for its results.
        host.showLoading();

        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());

        executor.execute(new LoadModeTask(this, mode, handler));
        executor.shutdown();
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void loadMarket(String market) {
        host.showLoading();
        // A null market is looked up as an empty name.
        String marketName = market == null ? "" : market;
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The lookup runs on the worker thread; an unknown market, or one mapped to null,
                // posts the no-data state and leaves the lists and mode untouched.
                if (!markets.containsKey(marketName)) handler.post(host::showNoData);
                else {
                    List<String> list = markets.get(marketName);
                    if (list == null) {
                        handler.post(host::showNoData);
                        return;
                    }

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The lists and the mode are changed only on the main thread, next to
                            // the notify call, so a bind never sees the mode of one list with
                            // another's count.
                            marketItems.clear();
                            allSuggestions.clear();

                            marketItems.addAll(list);
                            allSuggestions.addAll(list);
                            // Mode 5 is entered only after the market's categories are in place.
                            // filteredSuggestions starts as the full list, so a market with 4
                            // categories gives count 4 and 5 rows.
                            mode = 5;

                            filteredSuggestions.clear();
                            filteredSuggestions.addAll(list);

                            count = filteredSuggestions.size();

                            notifyDataSetChanged();

                            notifyHost(count);
                        }
                    });
                }
            }
        });
        executor.shutdown();
    }

    // Switches the list to another mode and loads it.
    public final void setViewMode(int mode) {
        loadData(mode);
    }

    // Shows the colour just picked for the card's key at once.
    public final void showPickedColor(CardHolder cardHolder, String key) {
        // getAdapterPosition counts the carousel row, so one is subtracted: a card at position 1
        // gets index 0, and a detached card (position -1) is clamped to 0. The index matters only
        // when no stored colour exists.
        applyColor(cardHolder, key, Math.max(cardHolder.getAdapterPosition() - 1, 0));
    }

    public final String applyColor(CardHolder cardHolder, final String key, int index) {
        // A stored colour is used when it parses; a parse failure falls through to the default
        // colour.
        try {
            if (this.colorMap.containsKey(key)) {
                cardHolder.cardView.setCardBackgroundColor(Color.parseColor(this.colorMap.get(key)));
                return this.colorMap.get(key);
            }
        } catch (Exception ignored) {
        }

        // The default cycles through the palette by index, so with 6 colours index 8 picks entry
        // 2; an entry that is not a colour yields 0.
        int color = this.defaultColors.getColor(index % this.defaultColors.length(), 0);
        // Masking keeps the low 24 bits and drops alpha, so 0xFF1E88E5 becomes "#1E88E5".
        final String hex = String.format("#%06X", 0xFFFFFF & color);
        cardHolder.cardView.setCardBackgroundColor(color);
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // The default is recorded off the main thread: the map gains it only if the key is still
        // absent, and "key|hex" is added to the set, which is then saved.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (!HomeAdapter.this.colorMap.containsKey(key))
                    HomeAdapter.this.colorMap.put(key, hex);

                colorSet.add(key + "|" + hex);

                try {
                    cacheStore.editor.putStringSet("COLOR_LIST", colorSet);
                    cacheStore.editor.apply();
                } catch (Exception ignored) {
                }
            }
        });
        executor.shutdown();
        // The hex is returned at once, before the background save has run.
        return hex;
    }

    /**
     * Holds the carousel view found by R.id.horizontal_ads in the ads row layout.
     */
    public static final class CarouselHolder
            extends RecyclerView.ViewHolder {

        public CarouselView carousel;

        public CarouselHolder(View v) {
            super(v);
            carousel = v.findViewById(R.id.horizontal_ads);
        }
    }

}
