/*
 * A single Robolectric test that runs the app the way a launcher would. Host.setUp runs first, so
 * the app's first media query and device search already meet the prepared folder and renderer. The
 * launcher activity is then built through its full startup, and queued main-thread work is drained
 * before the visible texts and the screenshot are taken.
 */
package com.yl.appdlna;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does the host's part of Android. It puts the host stand-ins in place (the media store
 * over -Dmedia.dir or a sample folder it makes, and the stand-in TV on the DLNA layer), resolves
 * the manifest's MAIN/LAUNCHER activity, launches it, prints the texts on screen and saves a
 * screenshot to target/start.png. Run: mvn -B test -Dtest=StartApp [-Dmedia.dir=/some/folder]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        String dir = System.getProperty("media.dir");
        // Without -Dmedia.dir, a sample folder under target/start-media is written afresh on each
        // run and used.
        Host.setUp(dir == null ? Host.sampleFolder(new File("target/start-media")) : new File(dir));

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // resolveActivity returns null when this package declares no MAIN/LAUNCHER activity, and
        // the next line then throws a NullPointerException.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        Class<? extends Activity> activityClass = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // setClassName makes the intent explicit. setup() drives create, start, post-create,
        // resume and visible, so the window has its views attached and laid out.
        Activity activity = Robolectric.buildActivity(activityClass, launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name)).setup().get();
        // Idling runs the main-thread tasks that startup posted and that are due now; tasks posted
        // with a delay into the future stay queued.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        System.out.println("Started " + activityClass.getName() + "; on screen:");
        printTexts(root);
        // Math.max keeps both sides at least 1 px, because createBitmap rejects a zero width or
        // height when the window has no size.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // isShown is false when the view or any parent is not visible, so a hidden subtree prints
        // nothing and is not descended into.
        if (!view.isShown()) {
            return;
        }
        // Only TextView subclasses with text print, each indented two spaces, in depth-first
        // order. Buttons count too, since they extend TextView.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
