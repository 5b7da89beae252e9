// Stand-in for the AdMob SDK's com.google.android.gms.ads.AdRequest.
package com.google.android.gms.ads;

public class AdRequest {
    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
