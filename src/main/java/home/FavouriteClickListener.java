/*
 * On each tap, toggles one card key's favourite state off the main thread. A FavouriteToggleTask
 * runs on a new single-thread executor and gets a main-looper Handler to post icon and toast
 * updates back.
 */
package home;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class FavouriteClickListener implements View.OnClickListener {
        public final HomeAdapter adapter;
        public final CardHolder holder;
        public final String key;

        public FavouriteClickListener(HomeAdapter adapter, CardHolder holder, String key) {
            this.adapter = adapter;
            this.holder = holder;
            this.key = key;
        }

        @Override
        public final void onClick(View view) {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            Handler handler = new Handler(Looper.getMainLooper());
            executor.execute(new FavouriteToggleTask(this.adapter, this.key, handler, this.holder));
            // Shutting down still lets the queued task run; it only stops the executor from taking
            // more work.
            executor.shutdown();
        }
    }
