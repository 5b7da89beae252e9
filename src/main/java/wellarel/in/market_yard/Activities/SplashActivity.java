/*
 * Starts Firebase Analytics and opens HomeActivity at once, with no layout of its own.
 */
package wellarel.in.market_yard.Activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

@SuppressLint("CustomSplashScreen")
public class SplashActivity extends AppCompatActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FirebaseAnalytics.getInstance(this);
        startActivity(new Intent(this, HomeActivity.class));
        // Finishing removes the splash from the back stack, so Back from the home screen does not
        // return here.
        finish();
    }
}
