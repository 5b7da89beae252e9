package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the main looper until a condition holds (background work posts back to it), for 10 s at most. */
public final class Wait {
    private Wait() { }

    public static boolean until(BooleanSupplier condition) {
        return until(Duration.ZERO, condition);
    }

    /** The same, with the looper's clock moved on by tick at each round (so delayed posts run too). */
    public static boolean until(Duration tick, BooleanSupplier condition) {
        // The 10 s limit is wall-clock time, so ticks of the looper's clock with idleFor don't use
        // it up.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            if (tick.isZero()) shadowOf(Looper.getMainLooper()).idle();
            else shadowOf(Looper.getMainLooper()).idleFor(tick);
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                // Lets background threads finish and post back before the next idle round.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set and reports the wait as failed.
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }
}
