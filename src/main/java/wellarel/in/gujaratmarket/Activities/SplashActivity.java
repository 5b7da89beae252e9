/*
 * Splash entry point: gets the FirebaseAnalytics instance, starts HomeActivity and finishes at
 * once, so back from the home screen does not return here.
 */
package wellarel.in.gujaratmarket.Activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import base.BaseActivity;

@SuppressLint("CustomSplashScreen")
public class SplashActivity extends BaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FirebaseAnalytics.getInstance(this);
        // دوسری activity پر منتقل کر دینا
        startActivity(new Intent(SplashActivity.this, HomeActivity.class));
        finish(); // موجودہ SplashActivity ختم کریں
    }
}
