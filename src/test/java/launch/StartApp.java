/*
 * Runs the app from its launcher entry under Robolectric and reports where it settles. After
 * SplashActivity is built with a MAIN/LAUNCHER intent, each round lets the main looper run. If the
 * current activity has started another with an explicit component, that activity is built and the
 * run continues from it. After the rounds, it prints the final activity's class and its shown,
 * non-empty texts, then draws its decor view into a PNG.
 */
package launch;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import testsupport.PlayStore;
import wellarel.in.market_yard.Activities.SplashActivity;

/**
 * The start command (build/start.sh): launches SplashActivity the way the launcher intent does,
 * follows the activities it starts until the app settles, then prints the activity's class and its
 * visible texts and saves a screenshot of it to target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartApp {

    @Test
    public void start() throws Exception {
        // PlayStore.install runs before any activity is built.
        PlayStore.install();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity activity = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // The 40 rounds put a limit on the chain. Rounds in which nothing new starts only settle
        // again, so the loop never stops early.
        for (int i = 0; i < 40; i++) {
            settle();
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            // Intents without a component are skipped, and the current activity stays the one
            // reported.
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                activity = Robolectric.buildActivity(type, next).setup().get();
            }
        }
        settle();
        System.out.println("Activity: " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // The bitmap matches the decor view's laid-out size. Native graphics mode makes the
        // drawing produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screenshot.png");
    }

    /** Runs the main looper while background work (network, executors) posts back to it. */
    private static void settle() throws InterruptedException {
        // Each round advances looper time by 200 ms and then sleeps 50 ms of real time, so work on
        // other threads can post back. One settle covers 2 s of looper time.
        for (int i = 0; i < 10; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
        }
    }

    private static void printTexts(View view) {
        // A view that is not shown is skipped together with everything inside it.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
