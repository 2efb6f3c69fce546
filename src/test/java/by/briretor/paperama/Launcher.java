package by.briretor.paperama;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import com.heyzap.sdk.ads.HeyzapAds;
import com.heyzap.sdk.ads.IncentivizedAd;
import com.heyzap.sdk.ads.InterstitialAd;
import com.heyzap.sdk.ads.VideoAd;

import by.briretor.paperama.level.LevelManager;
import by.briretor.paperama.sound.SoundManager;
import by.briretor.paperama.store.PriceHolder;
import by.briretor.paperama.util.SettingsManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Starts the program as a device does, from its launcher intent, with Robolectric as the Android
 * host: runs the clock through the splash and writes what is on screen to
 * target/screenshot.png, with the program's log on standard output. Not a test: `mvn test` does not run it (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    /** The program's activity, whose window is drawn on every frame as a display would. */
    private static PaperamaActivity shown;
    private static Canvas display;

    /** Lets the clock run for the given milliseconds, in frames of 16 ms. */
    public static void run(long millis) {
        // The clock runs in frames of 16 ms, and a remainder rounds up: run(20) runs two frames,
        // or 32 ms.
        for (long t = 0; t < millis; t += 16) {
            // Advances the main looper's clock, so posted messages and animations due within the
            // frame run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            View window = shown == null ? null : shown.getWindow().getDecorView();
            // Draws only once the window is laid out, because a zero-width window cannot back a
            // bitmap.
            if (window != null && window.getWidth() > 0) {
                // The canvas is made once per launch, at the first laid-out size. launch resets
                // it.
                if (display == null) {
                    display = new Canvas(Bitmap.createBitmap(window.getWidth(),
                            window.getHeight(), Bitmap.Config.ARGB_8888));
                }
                // Drawing every frame keeps draw-driven code running, as it would on a display.
                window.draw(display);
            }
            try {
                // One real millisecond passes per frame, so timers on the wall clock also move a
                // little.
                Thread.sleep(1);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public static Intent launchIntent() {
        // Uses the same action, category and component a home screen sends.
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.belvonix.paperama", PaperamaActivity.class.getName());
    }

    public static void screenshot(View root, File file) throws Exception {
        // The view must be laid out first, because a zero width or height makes bitmap creation
        // fail.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Creates the parent folder when it is missing.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect on it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Drops the program's process-wide singletons and the ad stand-ins' state, as a new process
     * starts without them: Robolectric gives each test a new application but keeps the classes
     * loaded.
     */
    public static void freshProcess() {
        try {
            // Each of these classes keeps its singleton in a static field named instance.
            for (Class<?> type : new Class<?>[] {LevelManager.class, SettingsManager.class,
                    SoundManager.class, PriceHolder.class}) {
                set(type, "instance", null);
            }
            set(HeyzapAds.class, "closeShown", null);
            for (Class<?> type : new Class<?>[] {VideoAd.class, IncentivizedAd.class}) {
                // Each ad class keeps one cached ad in SLOT. The ad is marked unavailable, not
                // replaced.
                Field slot = type.getDeclaredField("SLOT");
                slot.setAccessible(true);
                Object cached = slot.get(null);
                Field available = cached.getClass().getDeclaredField("available");
                available.setAccessible(true);
                available.set(cached, false);
            }
            // Interstitials are kept as a set of available tags, and clearing the set empties
            // their cache.
            Field cached = InterstitialAd.class.getDeclaredField("AVAILABLE");
            cached.setAccessible(true);
            ((java.util.Set<?>) cached.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // A missing field fails at once instead of leaving stale state behind.
            throw new AssertionError(e);
        }
    }

    private static void set(Class<?> type, String name, Object value)
            throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** The activity started as a device starts it: created, shown, and given window focus. */
    public static ActivityController<PaperamaActivity> launch() {
        // Cleared first, so a launch never sees state left by an earlier test.
        freshProcess();
        // The host plays every sound file as a two-second clip that is ready at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        ActivityController<PaperamaActivity> controller = Robolectric.buildActivity(
                PaperamaActivity.class, launchIntent()).setup().windowFocusChanged(true);
        shown = controller.get();
        // A new activity may have a different window size, so the canvas is made again.
        display = null;
        return controller;
    }

    @Test
    public void start() throws Exception {
        // Sends the program's log to standard output.
        ShadowLog.stream = System.out;
        PaperamaActivity activity = launch().get();
        // Eight seconds runs the clock through the splash.
        run(8000);
        File file = new File("target/screenshot.png");
        screenshot(activity.getWindow().getDecorView(), file);
        System.out.println("screen written to " + file.getAbsolutePath());
    }
}
