/*
 * Toggles one key in the adapter's favourites set on a worker thread and saves the set under
 * FAVOURITE_LIST. It then posts to the main-thread handler to refresh the card's favourite icon
 * and show a toast naming the card. Views are only touched inside the posted runnable because only
 * the main thread may change them.
 */
package home;

import android.os.Handler;

import com.wellarel.gujaratmarket.R;

import utils.ToastHelper;

public final class FavouriteToggleTask implements Runnable {
        public final HomeAdapter adapter;
        public final String key;
        public final Handler handler;
        public final CardHolder holder;

        public FavouriteToggleTask(HomeAdapter adapter, String key, Handler handler, CardHolder holder) {
            this.adapter = adapter;
            this.key = key;
            this.handler = handler;
            this.holder = holder;
        }

        @Override
        public final void run() {
            if (this.adapter.favourites.contains(this.key)) {
                this.adapter.favourites.remove(this.key);
            } else {
                this.adapter.favourites.add(this.key);
            }

            try {
                this.adapter.cacheStore.editor.putStringSet("FAVOURITE_LIST", this.adapter.favourites);
                this.adapter.cacheStore.editor.apply();
            } catch (Exception ignored) {
            }

            // Membership is read again inside the posted runnable, so the icon and toast follow
            // the set as it stands when the runnable runs.
            this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    boolean isFavourited = adapter.favourites.contains(key);

                    HomeAdapter.setFavouriteIcon(holder, isFavourited);

                    // The toast joins the card title and the message with no separator, so any
                    // spacing must come from the string resources.
                    if(isFavourited) {
                        ToastHelper.show(
                                adapter.context,
                                holder.title.getText()
                                        + adapter.context.getString(R.string.toast_added_favourite),
                                false
                        );
                    } else {
                        ToastHelper.show(
                                adapter.context,
                                holder.title.getText()
                                        + adapter.context.getString(R.string.toast_removed_favourite),
                                false
                        );
                    }
                }
            });
        }
    }
