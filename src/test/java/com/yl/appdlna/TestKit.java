/*
 * Shared test helpers: a fresh host over a new temp sample folder, permission grants on the
 * application shadow, main-looper draining, polling until a condition holds, and flattening the
 * visible text of a view tree so tests can assert on it.
 */
package com.yl.appdlna;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the tests: the host set up over a fresh sample folder, waiting, and reading the
 * screen.
 */
public class TestKit {

    public static File sampleHost() throws Exception {
        // A new temp directory on every call keeps tests from seeing each other's files; the
        // folder from Host.sampleFolder is the one passed to Host.setUp and returned.
        File folder = Host.sampleFolder(Files.createTempDirectory("media").toFile());
        Host.setUp(folder);
        return folder;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void grant(String... permissions) {
        shadowOf(app()).grantPermissions(permissions);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds (background work included), or fails.
     */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Up to 1000 rounds of a 20 ms sleep, about 20 s in all, give background threads time to
        // post; each round drains the main looper so their results are applied.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        // The final drain and check also run after a timeout, so a condition that never held fails
        // the assertion instead of returning quietly.
        idle();
        assertTrue(condition.getAsBoolean());
    }

    /**
     * The texts shown under a view, one per line.
     */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        // A view with no parent counts as shown, so a decor view or a detached root is still
        // walked; a hidden view prunes its whole subtree.
        if (view.isShown() || view.getParent() == null) {
            if (view instanceof TextView) {
                sb.append(((TextView) view).getText()).append('\n');
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    sb.append(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return sb.toString();
    }
}
