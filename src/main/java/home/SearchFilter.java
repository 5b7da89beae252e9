/*
 * Filters the adapter's current list against a search query in two stages. performFiltering runs
 * off the main thread under Filter: while the adapter is translating it asks the transliteration
 * service for extra words, then matches the mode's full source list. It tags the result with the
 * mode it was built for in FilterResults.count. publishResults, on the main thread, drops results
 * whose tag differs from the current mode; otherwise it replaces that mode's filtered list, sets
 * count, redraws and updates the host's empty or list state.
 */
package home;

import android.util.Pair;
import android.widget.Filter;

import lang.LanguageCheck;
import model.CommodityItem;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SearchFilter
            extends Filter {

        public final HomeAdapter adapter;

        public SearchFilter(HomeAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public final Filter.FilterResults performFiltering(CharSequence charSequence) {
                ArrayList words = new ArrayList();
                // The service is called only for a non-empty query, so the cleared-query rerun in
                // publishResults never reaches the network from the main thread.
                if (adapter.translating && charSequence != null && charSequence.length() > 0) {
                    HttpURLConnection connection = null;
                    try {
                        StringBuilder url = new StringBuilder();
                        url.append(adapter.translateUrl);
                        url.append("&text=");
                        // The query is URL-encoded as UTF-8 and added as the last parameter, after
                        // the language part the adapter already appended.
                        url.append(URLEncoder.encode(charSequence.toString(), "UTF-8"));
                        connection = (HttpURLConnection) new URL(url.toString()).openConnection();
                        // Connect and read each wait at most 1500 ms; on timeout or any other
                        // failure the exception is swallowed, words stays empty and only the
                        // direct match applies.
                        connection.setConnectTimeout(1500);
                        connection.setReadTimeout(1500);
                        connection.setRequestMethod("GET");
                        // A reply with any status other than 200 adds no words.
                        if (connection.getResponseCode() == 200) {
                            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                            StringBuilder reply = new StringBuilder();
                            while (true) {
                                String line = reader.readLine();
                                if (line == null) {
                                    break;
                                }
                                reply.append(line);
                            }
                            reader.close();
                            // Stripping every square bracket and splitting on commas flattens the
                            // nested reply into one sequence, so [a, [b, c]] gives a, b and c.
                            String[] pieces = reply.toString().replaceAll("[\\[\\]]", "").split(",\\s*");
                            if (pieces.length > 4) {
                                // Pieces from the third on become words, but only when there are
                                // more than four pieces. Reading stops at the first piece
                                // LanguageCheck.isValid rejects, and each piece longer than two
                                // characters loses its first and last, so a quoted abc gives abc.
                                for (int i = 2; i < pieces.length; i++) {
                                    if (!LanguageCheck.isValid(pieces[i])) {
                                        break;
                                    }
                                    if (pieces[i].length() > 2) {
                                        words.add(pieces[i].substring(1, pieces[i].length() - 1));
                                    }
                                }
                            }
                        }
                    } catch (Exception unused) {
                    } finally {
                        // Disconnecting also closes the reply's stream when reading it failed.
                        if (connection != null) connection.disconnect();
                    }
                }
                // The mode is read once, so the filtering and its tag agree even if the adapter
                // switches mode meanwhile.
                int mode = adapter.mode;
                if (mode == 1 || mode == 4) {
                    // Modes 1 and 4 both search marketSuggestions; an empty or null query returns
                    // the whole list.
                    ArrayList results = new ArrayList();
                    if (charSequence == null || charSequence.length() == 0) {
                        results.addAll(adapter.marketSuggestions);
                    } else {
                        // The query is lowercased and trimmed once here, as matches expects.
                        String query = charSequence.toString().toLowerCase().trim();
                        Iterator it = adapter.marketSuggestions.iterator();
                        while (it.hasNext()) {
                            String name = (String) it.next();
                            if (HomeAdapter.matches(name, query, words)) {
                                results.add(name);
                            }
                        }
                    }
                    FilterResults filterResults = new FilterResults();
                    filterResults.values = results;
                    // count carries the mode the results were filtered for.
                    filterResults.count = mode;
                    return filterResults;
                } else if (mode == 2) {
                    ArrayList results = new ArrayList();
                    if (charSequence == null || charSequence.length() == 0) {
                        results.addAll(adapter.allItems);
                    } else {
                        String query = charSequence.toString().toLowerCase().trim();
                        Iterator iterator = adapter.allItems.iterator();
                        while (iterator.hasNext()) {
                            CommodityItem item = (CommodityItem) iterator.next();
                            // Name and variety are joined with no space, so "Wheat" and "Lokwan"
                            // are matched as "WheatLokwan" and the query "wheatlok" finds them.
                            StringBuilder text = new StringBuilder();
                            text.append(item.Name);
                            String variety = item.Variety;
                            if (variety == null) {
                                variety = "";
                            }
                            text.append(variety);
                            if (HomeAdapter.matches(text.toString(), query, words)) {
                                results.add(item);
                            }
                        }
                    }
                    FilterResults filterResults = new FilterResults();
                    filterResults.values = results;
                    filterResults.count = mode;
                    return filterResults;
                } else if (mode == 3) {
                    ArrayList results = new ArrayList();
                    if (charSequence == null || charSequence.length() == 0) {
                        results.addAll(adapter.pairs);
                    } else {
                        String query = charSequence.toString().toLowerCase().trim();
                        Iterator iterator = adapter.pairs.iterator();
                        while (iterator.hasNext()) {
                            Pair pair = (Pair) iterator.next();
                            // Only the category, the pair's first element, is searched; the market
                            // is not.
                            if (HomeAdapter.matches((String) pair.first, query, words)) {
                                results.add(pair);
                            }
                        }
                    }
                    FilterResults filterResults = new FilterResults();
                    filterResults.values = results;
                    filterResults.count = mode;
                    return filterResults;
                } else if (mode == 5) {
                    ArrayList results = new ArrayList();
                    if (charSequence == null || charSequence.length() == 0) {
                        results.addAll(adapter.allSuggestions);
                    } else {
                        String query = charSequence.toString().toLowerCase().trim();
                        Iterator iterator = adapter.allSuggestions.iterator();
                        while (iterator.hasNext()) {
                            // Entries are cast to String, so allSuggestions must hold only
                            // strings, as loadMarket fills it.
                            String category = (String) iterator.next();
                            if (HomeAdapter.matches(category, query, words)) {
                                results.add(category);
                            }
                        }
                    }
                    FilterResults filterResults = new FilterResults();
                    filterResults.values = results;
                    filterResults.count = mode;
                    return filterResults;
                }
                // Any other mode gets an empty FilterResults, whose count is 0 and values null.
                return new FilterResults();
            }

        @Override
        public final void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // A cleared query shows the current source list as it is now, so a tab change made
            // while this was filtering is not undone by an older copy.
            if (charSequence == null || charSequence.length() == 0) {
                // This rerun happens on the main thread; with an empty query it only copies the
                // current source list.
                filterResults = performFiltering(charSequence);
            }
            // Results filtered for another mode than the one now shown are dropped: that mode's
            // own load fills its list.
            int mode = adapter.mode;
            if (filterResults.count != mode) return;
            if (mode == 1 || mode == 4) {
                adapter.filteredMarkets.clear();
                // Each branch clears and refills the list the binds read for that mode, then sets
                // count from it, so 3 matching markets give count 3 and 4 rows with the carousel.
                adapter.filteredMarkets.addAll((ArrayList) filterResults.values);
                adapter.count = adapter.filteredMarkets.size();
            } else if (mode == 2) {
                adapter.filteredItems.clear();
                adapter.filteredItems.addAll((List) filterResults.values);
                adapter.count = adapter.filteredItems.size();

            } else if (mode == 3) {
                adapter.filteredPairs.clear();
                adapter.filteredPairs.addAll((ArrayList) filterResults.values);
                adapter.count = adapter.filteredPairs.size();
            } else if (mode == 5) {
                adapter.filteredSuggestions.clear();
                adapter.filteredSuggestions.addAll((List) filterResults.values);
                adapter.count = adapter.filteredSuggestions.size();
            }
            // A full redraw follows because the whole list may have changed; notifyHost then shows
            // the empty state when count is 0.
            adapter.notifyDataSetChanged();
            adapter.notifyHost(adapter.count);

        }
    }
