package velsatra.mangakafe;

import android.os.Looper;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Lets the main looper and its clock run while the stand-in server answers on other threads.
 */
public class Screens {

    public static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    public interface Condition {
        boolean holds() throws Exception;
    }

    /**
     * Runs the main looper until the condition holds, for at most ten seconds.
     */
    public static void until(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("condition not reached in 10 s");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }
}
