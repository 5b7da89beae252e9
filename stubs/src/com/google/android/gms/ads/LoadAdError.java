// Stand-in for the AdMob SDK's com.google.android.gms.ads.LoadAdError (code 1: invalid request).
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
