/*
 * Robolectric tests of the image-loading helpers and of the storage-permission bar on the picture
 * and video screens. setUp builds a fresh FragmentActivity as the loading context and points
 * folder at TestKit's sample host. Each image check reads an ImageView through shows(), which
 * compares its bitmap with the loading, error and own-icon mipmaps. Loads finish later, so a test
 * asserts the state right after the call and then polls with TestKit.waitUntil. The permission
 * tests open real screens through open() and drive the request by hand through the shadow
 * activity's started intents and delivered results.
 */
package com.yl.vlibrary;

import android.app.*;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.view.*;
import android.widget.*;

import androidx.fragment.app.FragmentActivity;

import com.yl.appdlna.TestKit;
import com.yl.appdlna.main.App_A_Main;
import com.yl.appdlna.main.activity.Dlna_ChooseImage;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import static android.content.pm.PackageManager.*;
import static com.yl.vlibrary.utils.GlideLoadUtils.loadResource;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class FrameTest {
    /**
     * PHOTO is 1 so that it can't clash with 0, which shows() returns when nothing is shown; the
     * other three are resource ids, which Android never makes that small.
     */
    static final int PHOTO = 1, LOADING = R.mipmap.image_loading, ERROR = R.mipmap.image_load_error, OWN = R.mipmap.dlna_music;
    static final String READ = android.Manifest.permission.READ_EXTERNAL_STORAGE;
    String folder;
    Activity screen;

    @Before
    public void setUp() throws Exception {
        folder = TestKit.sampleHost() + "/";
        // With invalid image data disallowed, a file that is not an image, such as notes.txt,
        // fails to decode instead of giving a blank bitmap, and the error-art cases rely on that.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    ImageView view() {
        ImageView view = new ImageView(screen);
        // The view is never attached to a window, so these fixed 48x48 params are the only size it
        // has.
        view.setLayoutParams(new ViewGroup.LayoutParams(48, 48));
        return view;
    }

    /** The art shown, PHOTO for another picture, 0 for none. */
    static int shows(ImageView view) {
        // Anything other than a BitmapDrawable, including no drawable at all, counts as 0.
        if (!(view.getDrawable() instanceof BitmapDrawable)) return 0;
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        for (int art : new int[]{LOADING, ERROR, OWN}) {
            // Each art is decoded afresh and compared pixel by pixel; the first match wins, and
            // only a bitmap matching none of them counts as PHOTO.
            if (bitmap.sameAs(BitmapFactory.decodeResource(TestKit.app().getResources(), art))) return art;
        }
        return PHOTO;
    }

    static Activity open(Class<? extends Activity> screen, Intent intent) {
        // setClass replaces any component already on the intent, so callers pass only extras.
        Activity activity = Robolectric.buildActivity(screen, intent.setClass(TestKit.app(), screen)).setup().get();
        // Idles after setup so that work posted during creation has run before the caller inspects
        // views.
        TestKit.idle();
        return activity;
    }

    static Activity videos() {
        return open(App_A_Main.class, new Intent().putExtra("index", 2));
    }

    static Activity pictures() {
        return open(Dlna_ChooseImage.class, new Intent().putExtra("type", "dlna_choose_image").putExtra("target", "quick"));
    }

    @Test
    public void imageFileIsShownElseErrorArt() throws Exception {
        ImageView photo = view(), missing = view(), broken = view();
        loadResource(screen, folder + "photo.png", photo);
        loadResource(screen, folder + "gone.png", missing);
        loadResource(screen, folder + "notes.txt", broken);
        // Checked before waiting, because the loading art must be in place as soon as the call
        // returns.
        assertEquals(LOADING, shows(photo));
        TestKit.waitUntil(() -> shows(photo) == PHOTO && shows(missing) == ERROR && shows(broken) == ERROR);
    }

    /** No placeholder, placeholder, own error icon, app context; no context does nothing. */
    @Test
    public void overloadsUseTheirArt() throws Exception {
        ImageView bare = view(), held = view(), own = view(), app = view(), none = view();
        loadResource(screen, folder + "gone.png", bare, false);
        loadResource(screen, folder + "gone.png", held, true);
        loadResource(screen, folder + "gone.png", OWN, own);
        loadResource(folder + "photo.png", app);
        loadResource(null, folder + "photo.png", none);
        // Without the placeholder flag the view stays empty until the error art arrives, while
        // held shows the loading art at once.
        assertEquals(0, shows(bare));
        assertEquals(LOADING, shows(held));
        TestKit.waitUntil(() -> shows(bare) == ERROR && shows(held) == ERROR && shows(own) == OWN && shows(app) == PHOTO);
        // Checked only after the wait, so the other loads have had time to land; the null-context
        // load must still have left its view empty.
        assertEquals(0, shows(none));
    }

    @Test
    public void photoOpensFullScreenAndTapCloses() throws Exception {
        // The overload without a view shows the picture in a dialog, which is then fetched as the
        // latest dialog shown.
        loadResource(screen, folder + "photo.png");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotEquals(0, dialog.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The dialog's picture is the first child of its content frame.
        ImageView image = (ImageView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        TestKit.waitUntil(() -> shows(image) == PHOTO);
        // A tap on the picture must dismiss the dialog.
        image.performClick();
        assertFalse(dialog.isShowing());
    }

    /** Granted: the picture screen and video page ask nothing, hide their bars, list media. */
    @Test
    public void grantedGoesStraightToLoading() throws Exception {
        // Granted before the screens open, so their first check already finds the permission.
        TestKit.grant(READ);
        Activity pictures = pictures(), videos = videos();
        assertEquals(View.GONE, pictures.findViewById(R.id.ll_permission).getVisibility());
        assertEquals(View.GONE, videos.findViewById(R.id.ll_permission).getVisibility());
        // No toast means no permission prompt was raised.
        assertNull(ShadowToast.getLatestToast());
        GridView grid = pictures.findViewById(R.id.main_grid);
        // The grid must list exactly one image and render it as a photo, and the video page's
        // texts must name holiday.mp4 before concert.mp4.
        TestKit.waitUntil(() -> grid.getChildCount() == 1 && shows(grid.getChildAt(0).findViewById(R.id.iv_image)) == PHOTO
                && TestKit.texts(videos.getWindow().getDecorView()).matches("(?s).*holiday.mp4.*concert.mp4.*"));
    }

    /** The bar's button asks with the message; a denial keeps the bar, a grant hides it. */
    static void askTwice(Activity screen) {
        View bar = screen.findViewById(R.id.ll_permission);
        // Denial comes first and grant second, so the bar must still be visible at the start of
        // the second round.
        for (int answer : new int[]{PERMISSION_DENIED, PERMISSION_GRANTED}) {
            assertEquals(View.VISIBLE, bar.getVisibility());
            screen.findViewById(R.id.tv_permission).performClick();
            assertTrue(ShadowToast.getTextOfLatestToast().contains("存储权限"));
            // Robolectric records the permission request as a started activity, whose names extra
            // carries the permissions asked for.
            Intent ask = Shadows.shadowOf(screen).getNextStartedActivity();
            String[] names = ask.getStringArrayExtra(EXTRA_REQUEST_PERMISSIONS_NAMES);
            assertArrayEquals(new String[]{READ}, names);
            // The grant is given to the app before the result is delivered, so any check the
            // screen makes on the result already sees it.
            if (answer == PERMISSION_GRANTED) TestKit.grant(READ);
            Shadows.shadowOf(screen).receiveResult(ask, Activity.RESULT_OK, new Intent().putExtra(EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                    .putExtra(EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{answer}));
        }
        assertEquals(View.GONE, bar.getVisibility());
        // Revokes the permission again so that the next screen tested starts out denied.
        Shadows.shadowOf(TestKit.app()).denyPermissions(READ);
    }

    /** Denied: video page (VBaseFragment) and picture screen (VBaseActivity) keep their bars. */
    @Test
    public void deniedKeepsTheBarUntilGranted() {
        // The videos page is checked first; askTwice revokes the permission at its end, so the
        // picture screen also opens denied.
        askTwice(videos());
        askTwice(pictures());
    }
}
