package support;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

public class MainThread {
    /** Lets background threads finish and runs what they posted to the main thread. */
    public static void settle() {
        // Idling alone never waits for other threads; the twenty 10 ms sleeps give them about 200
        // ms to post back.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // Runs whatever was posted during the last sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
