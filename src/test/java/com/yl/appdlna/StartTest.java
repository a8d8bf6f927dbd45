/*
 * Checks that the app's launcher entry opens on its first page. It resolves the MAIN/LAUNCHER
 * activity through the package manager instead of naming a class, builds it with Robolectric, and
 * drains posted work. It then reads the pager position and the texts shown on screen.
 */
package com.yl.appdlna;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import androidx.viewpager2.widget.ViewPager2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherActivityShowsTheFirstPage() throws Exception {
        TestKit.sampleHost();
        // Limiting the intent to the app's own package makes resolveActivity return this app's
        // launcher; the same intent, with its class set, is handed to the activity it starts.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(TestKit.app().getPackageName());
        ResolveInfo info = TestKit.app().getPackageManager().resolveActivity(launcher, 0);
        Activity activity = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class),
                launcher.setClassName(TestKit.app(), info.activityInfo.name)).setup().get();
        TestKit.idle();

        assertEquals(0, ((ViewPager2) activity.findViewById(R.id.view_pager)).getCurrentItem());
        String screen = TestKit.texts(activity.getWindow().getDecorView());
        assertTrue(screen, screen.contains("一键投屏") && screen.contains("图片投屏") && screen.contains("链接投屏"));
    }
}
