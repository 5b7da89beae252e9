/*
 * Gets the FirebaseAnalytics instance, opens HomeActivity and finishes, so this screen does not
 * remain on the back stack.
 */
package wellarel.in.gujaratmarket.Activities;

import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import base.BaseActivity;

public class WebSplashActivity extends BaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FirebaseAnalytics.getInstance(this);
        // دوسری activity پر منتقل کر دینا
        startActivity(new Intent(WebSplashActivity.this, HomeActivity.class));
        finish();
    }
}
