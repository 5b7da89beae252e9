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
                ArrayList arrayList = new ArrayList();
                // Transliteration runs only when it is switched on and the query is not empty, and
                // any failure leaves the word list empty.
                if (adapter.translating && charSequence != null && charSequence.length() > 0) {
                    HttpURLConnection httpURLConnection = null;
                    try {
                        StringBuilder sb = new StringBuilder();
                        sb.append(adapter.translateUrl);
                        sb.append("&text=");
                        sb.append(URLEncoder.encode(charSequence.toString(), "UTF-8"));
                        String sb2 = sb.toString();
                        httpURLConnection = (HttpURLConnection) new URL(sb2).openConnection();
                        // Short timeouts keep a slow network from holding up filtering for long.
                        httpURLConnection.setConnectTimeout(1500);
                        httpURLConnection.setReadTimeout(1500);
                        httpURLConnection.setRequestMethod("GET");
                        if (httpURLConnection.getResponseCode() == 200) {
                            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                            StringBuilder sb3 = new StringBuilder();
                            while (true) {
                                String readLine = bufferedReader.readLine();
                                if (readLine == null) {
                                    break;
                                }
                                sb3.append(readLine);
                            }
                            bufferedReader.close();
                            // Brackets are removed and the reply is split on commas; the words
                            // begin at index 2.
                            String[] rawWord = sb3.toString().replaceAll("[\\[\\]]", "").split(",\\s*");
                            // Replies with 4 or fewer pieces are treated as having no words.
                            if (rawWord.length > 4) {
                                for (int i = 2; i < rawWord.length; i++) {
                                    if (!LanguageCheck.isValid(rawWord[i])) {
                                        // The first piece that fails the language check ends the
                                        // list.
                                        break;
                                    }
                                    if (rawWord[i].length() > 2) {
                                        // Strips the surrounding quotes; pieces of 2 characters or
                                        // fewer are skipped.
                                        arrayList.add(rawWord[i].substring(1, rawWord[i].length() - 1));
                                    }
                                }
                            }
                        }
                    } catch (Exception unused) {
                    } finally {
                        // Disconnecting also closes the reply's stream when reading it failed.
                        if (httpURLConnection != null) httpURLConnection.disconnect();
                    }
                }
                ArrayList arrayList2;
                int i2 = adapter.mode;
                if (i2 == 1 || i2 == 4) {
                    ArrayList arrayList3 = new ArrayList();
                    // An empty query copies the full list for the current mode.
                    if (charSequence == null || charSequence.length() == 0) {
                        arrayList3.addAll(adapter.marketSuggestions);
                    } else {
                        String lowerCase = charSequence.toString().toLowerCase().trim();
                        Iterator it = adapter.marketSuggestions.iterator();
                        while (it.hasNext()) {
                            String str = (String) it.next();
                            if (HomeAdapter.matches(str, lowerCase, arrayList)) {
                                arrayList3.add(str);
                            }
                        }
                    }
                    FilterResults filterResults = new FilterResults();
                    filterResults.values = arrayList3;
                    // count carries the mode the results were filtered for.
                    filterResults.count = i2;
                    return filterResults;
                } else if (i2 == 2) {
                    ArrayList arrayList4 = new ArrayList();
                    if (charSequence == null || charSequence.length() == 0) {
                        arrayList4.addAll(adapter.allItems);
                    } else {
                        String lowerCase2 = charSequence.toString().toLowerCase().trim();
                        Iterator it2 = adapter.allItems.iterator();
                        while (it2.hasNext()) {
                            CommodityItem commodityItem = (CommodityItem) it2.next();
                            StringBuilder sb4 = new StringBuilder();
                            // A null name is appended as "null", while a null variety is replaced
                            // with an empty string.
                            sb4.append(commodityItem.Name);
                            String str2 = commodityItem.Variety;
                            if (str2 == null) {
                                str2 = "";
                            }
                            sb4.append(str2);
                            arrayList2 = arrayList4;
                            if (HomeAdapter.matches(sb4.toString(), lowerCase2, arrayList)) {
                                arrayList2.add(commodityItem);
                            }
                            arrayList4 = arrayList2;
                        }
                    }
                    arrayList2 = arrayList4;
                    FilterResults filterResults2 = new FilterResults();
                    filterResults2.values = arrayList2;
                    filterResults2.count = i2;
                    return filterResults2;
                } else if (i2 == 3) {
                    ArrayList arrayList5 = new ArrayList();
                    if (charSequence == null || charSequence.length() == 0) {
                        arrayList5.addAll(adapter.pairs);
                    } else {
                        String lowerCase3 = charSequence.toString().toLowerCase().trim();
                        Iterator it3 = adapter.pairs.iterator();
                        while (it3.hasNext()) {
                            Pair pair = (Pair) it3.next();
                            if (HomeAdapter.matches((String) pair.first, lowerCase3, arrayList)) {
                                arrayList5.add(pair);
                            }
                        }
                    }
                    FilterResults filterResults3 = new FilterResults();
                    filterResults3.values = arrayList5;
                    filterResults3.count = i2;
                    return filterResults3;
                } else if (i2 == 5) {
                    ArrayList arrayList6 = new ArrayList();
                    if (charSequence == null || charSequence.length() == 0) {
                        arrayList6.addAll(adapter.allSuggestions);
                    } else {
                        String lowerCase4 = charSequence.toString().toLowerCase().trim();
                        Iterator it4 = adapter.allSuggestions.iterator();
                        while (it4.hasNext()) {
                            String str3 = ((String) it4.next()).toString();
                            if (HomeAdapter.matches(str3, lowerCase4, arrayList)) {
                                arrayList6.add(str3);
                            }
                        }
                    }
                    FilterResults filterResults4 = new FilterResults();
                    filterResults4.values = arrayList6;
                    filterResults4.count = i2;
                    return filterResults4;
                }
                // Any other mode returns results with null values.
                return new FilterResults();
            }

        @Override
        public final void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // A cleared query shows the current source list as it is now, so a tab change made
            // while this was filtering is not undone by an older copy.
            if (charSequence == null || charSequence.length() == 0) {
                filterResults = performFiltering(charSequence);
            }
            // Results filtered for another mode than the one now shown are dropped: that mode's
            // own load fills its list.
            int i2 = adapter.mode;
            if (filterResults.count != i2) return;
            if (i2 == 1 || i2 == 4) {
                adapter.filteredMarkets.clear();
                adapter.filteredMarkets.addAll((ArrayList) filterResults.values);
                adapter.count = adapter.filteredMarkets.size();
            } else if (i2 == 2) {
                adapter.filteredItems.clear();
                adapter.filteredItems.addAll((List) filterResults.values);
                adapter.count = adapter.filteredItems.size();

            } else if (i2 == 3) {
                adapter.filteredPairs.clear();
                adapter.filteredPairs.addAll((ArrayList) filterResults.values);
                adapter.count = adapter.filteredPairs.size();
            } else if (i2 == 5) {
                adapter.filteredSuggestions.clear();
                adapter.filteredSuggestions.addAll((List) filterResults.values);
                adapter.count = adapter.filteredSuggestions.size();
            }
            // Every publish does a full refresh and updates the empty or content state.
            adapter.notifyDataSetChanged();
            adapter.notifyHost(adapter.count);

        }
    }
