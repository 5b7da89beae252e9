// Stand-in part of the AdMob SDK: what interstitial and app-open ads share. show() puts up a plain
// full-screen "Ad" screen (over the context the ad was loaded with when the activity is null) and
// reports the ad as shown; its "Close" button (id android.R.id.closeButton) closes the
// screen and reports the ad dismissed.
package com.google.android.gms.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class FullScreenAd {
    /** The ad on screen now, or null. */
    public static FullScreenAd showing;
    /** How many full-screen ads were shown in this process. */
    public static int shownCount;

    public final Context context;
    public final String adUnitId;
    public FullScreenContentCallback callback;

    protected FullScreenAd(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        showing = this;
        shownCount++;
        Dialog screen = new Dialog(activity != null ? activity : context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout layout = new LinearLayout(screen.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(screen.getContext());
        text.setText("Ad");
        layout.addView(text);
        Button close = new Button(screen.getContext());
        close.setId(android.R.id.closeButton);
        close.setText("Close");
        close.setOnClickListener(v -> {
            screen.dismiss();
            showing = null;
            if (callback != null) callback.onAdDismissedFullScreenContent();
        });
        layout.addView(close);
        screen.setContentView(layout);
        // Only Close leaves the ad, so a back press can't hide it without reporting it dismissed.
        screen.setCancelable(false);
        screen.show();
        if (callback != null) callback.onAdShowedFullScreenContent();
    }

    /** A load answers on the main thread: an ad for a unit id, code 1 for an empty one. */
    protected static void answer(String adUnitId, Runnable loaded, LoadCallback failed) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) failed.fail(new LoadAdError(1, "Invalid ad unit id"));
            else loaded.run();
        });
    }

    protected interface LoadCallback {
        void fail(LoadAdError error);
    }
}
