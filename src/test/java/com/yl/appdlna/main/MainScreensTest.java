/*
 * Checks the pager screens App_A_Main and App_A_Main2. It covers which fragment pages they hold
 * for a given index extra, that the bottom icons switch pages and the title, and that swiping is
 * off. It also checks what the first page's entries start, and the version text and instructions
 * screen of the third page.
 */
package com.yl.appdlna.main;

import android.app.Activity;
import android.content.Intent;
import android.view.*;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.yl.appdlna.TestKit;
import com.yl.appdlna.main.activity.*;
import com.yl.appdlna.main.fragment.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import static com.yl.appdlna.R.id.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {

    static <T extends Activity> T open(Class<T> screen, int index) {
        // The index extra chooses between the full pager and a single page; idle lets the fragment
        // transactions commit before the checks.
        T activity = Robolectric.buildActivity(screen, new Intent(TestKit.app(), screen).putExtra("index", index)).setup().get();
        TestKit.idle();
        return activity;
    }

    /** Taps (unless 0), checks the page shown and no swiping; gives the page count. */
    static int pages(FragmentActivity screen, int tap, int position, Class<?> page) {
        if (tap != 0) screen.findViewById(tap).performClick();
        TestKit.idle();
        ViewPager2 pager = screen.findViewById(view_pager);
        assertEquals(position, pager.getCurrentItem());
        assertFalse(pager.isUserInputEnabled());
        // FragmentStateAdapter tags its fragments "f" plus the item id, which equals the position
        // unless the adapter overrides getItemId, so this finds the fragment at the current page.
        assertTrue(page.isInstance(screen.getSupportFragmentManager().findFragmentByTag("f" + position)));
        return pager.getAdapter().getItemCount();
    }

    static String title(Activity screen) {
        return ((TextView) screen.findViewById(tv_tp)).getText().toString();
    }

    static Intent next(Activity screen, int tap, Class<?> opened) {
        screen.findViewById(tap).performClick();
        Intent intent = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(opened.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Three pages switched with the title by the icons; the back key moves the task back. */
    @Test
    public void mainShowsThreePagesSwitchedByTheIcons() {
        App_A_Main main = open(App_A_Main.class, 0);
        // Index 0 gives all three pages.
        assertEquals(3, pages(main, 0, 0, App_F_One.class));
        assertEquals(View.VISIBLE, main.findViewById(ll_bottom).getVisibility());
        pages(main, iv_3, 2, App_F_Three.class);
        assertEquals("", title(main));
        pages(main, iv_2, 1, App_F_Two.class);
        assertEquals("本地视频", title(main));
        pages(main, iv_1, 0, App_F_One.class);
        assertEquals("一键投屏", title(main));
        // Back is consumed: the task moves behind other tasks and the activity does not finish.
        assertTrue(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(Shadows.shadowOf(main).isTaskMovedToBack() && !main.isFinishing());
    }

    /** Index 1-3: that page alone, showBack, no bottom bar, back icon moves the task back; else 3 pages. */
    @Test
    public void mainWithAnIndexShowsThatPageAlone() {
        Class<?>[] page = {App_F_One.class, App_F_Two.class, App_F_Three.class};
        for (int index = 1; index <= 3; index++) {
            App_A_Main main = open(App_A_Main.class, index);
            // With an index there is only one page, so it sits at position 0 with tag f0, and its
            // arguments carry showBack true.
            assertEquals(1, pages(main, 0, 0, page[index - 1]));
            assertTrue(main.getSupportFragmentManager().findFragmentByTag("f0").requireArguments().getBoolean("showBack"));
            assertEquals(View.GONE, main.findViewById(ll_bottom).getVisibility());
            main.findViewById(iv_back).performClick();
            assertTrue(Shadows.shadowOf(main).isTaskMovedToBack() && !main.isFinishing());
        }
        // Index 4 is outside 1-3 and falls back to the three pages.
        assertEquals(3, pages(open(App_A_Main.class, 4), 0, 0, App_F_One.class));
    }

    /** Video and mine pages by iv_2/iv_3, no iv_1; index 2 or 3 alone; the back icon finishes. */
    @Test
    public void main2ShowsVideoAndMinePages() {
        App_A_Main2 main = open(App_A_Main2.class, 0);
        // App_A_Main2 starts on the video page at position 0 and hides iv_1, so iv_3 leads to
        // position 1.
        assertEquals(2, pages(main, 0, 0, App_F_Two.class));
        assertEquals(View.GONE, main.findViewById(iv_1).getVisibility());
        pages(main, iv_3, 1, App_F_Three.class);
        pages(main, iv_2, 0, App_F_Two.class);
        assertEquals(1, pages(open(App_A_Main2.class, 3), 0, 0, App_F_Three.class));
        main = open(App_A_Main2.class, 2);
        assertEquals(1, pages(main, 0, 0, App_F_Two.class));
        main.findViewById(iv_back).performClick();
        // Unlike in App_A_Main, the back icon here finishes the activity.
        assertTrue(main.isFinishing());
    }

    @Test
    public void firstPageEntriesOpenTheirScreens() {
        App_A_Main main = open(App_A_Main.class, 0);
        Intent image = next(main, tv_image, Dlna_ChooseImage.class), audio = next(main, tv_audio, Dlna_ChooseAudio.class);
        // Both pickers opened from the first page carry their own type and a target of quick.
        assertEquals("dlna_choose_image quick", image.getStringExtra("type") + " " + image.getStringExtra("target"));
        assertEquals("dlna_choose_audio quick", audio.getStringExtra("type") + " " + audio.getStringExtra("target"));
        // The video entry opens App_A_Main2 at index 2, its video page alone.
        assertEquals(2, next(main, tv_video, App_A_Main2.class).getIntExtra("index", 0));
        next(main, tv_link, LinkToupinActivity.class);
    }

    @Test
    public void thirdPageShowsVersionAndOpensInstructions() {
        App_A_Main main = open(App_A_Main.class, 3);
        assertEquals("版本号：1.0.1", ((TextView) main.findViewById(tv_version)).getText().toString());
        Activity help = Robolectric.buildActivity(IntructionActivity.class, next(main, tv_intruction, IntructionActivity.class)).setup().get();
        String text = TestKit.texts(help.getWindow().getDecorView());
        // The instructions text is only checked for containing Wi-Fi.
        assertTrue(text, text.contains("Wi-Fi"));
        help.findViewById(iv_back).performClick();
        assertTrue(help.isFinishing());
    }
}
