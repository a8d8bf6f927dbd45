/*
 * Drives the local video list two ways: as the second page of App_A_Main, and as a
 * DlnaVideoListView placed by hand in a FragmentActivity, both over a sample folder that the tests
 * expect to hold holiday.mp4 and concert.mp4. Shared steps check playing a row, casting from the
 * row icon or the more menu, renaming and deleting, so one sequence runs on both hosts. Other
 * tests cover the permission flow, an empty folder, an AVI thumbnail and the
 * VDlnaCustomCancelDialog variants.
 */
package com.yl.appdlna.main;

import android.app.*;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.*;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yl.appdlna.*;
import com.yl.appdlna.main.activity.ToupinDetailsActivity;
import com.yl.appdlna.simpledlna.video.Dlna_Video;
import com.yl.appdlna.view.DlnaVideoListView;
import com.yl.vlibrary.ad.bean.moduleassembly.BooShelfAssemblyBean;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import java.awt.image.BufferedImage;
import java.io.File;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.Java2DFrameConverter;

import static android.Manifest.permission.*;
import static com.yl.appdlna.TestKit.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocalVideosTest {
    File folder;
    Activity act;
    RecyclerView list;

    @Before
    public void setUp() throws Exception {
        folder = sampleHost();
    }

    /**
     * iv_2 switches the main screen to the video page; a rows value above 0 waits for that many
     * loaded items, while 0 skips the wait for tests that expect no list.
     */
    void start(boolean granted, int rows) throws Exception {
        if (granted) grant(READ_EXTERNAL_STORAGE, MANAGE_EXTERNAL_STORAGE);
        act = Robolectric.buildActivity(App_A_Main.class).setup().get();
        act.findViewById(R.id.iv_2).performClick();
        idle();
        list = act.findViewById(R.id.recycler_view);
        if (rows > 0) loaded(rows);
    }

    void loaded(int rows) throws Exception {
        // The adapter is only set after a scan, so the wait checks that it exists before comparing
        // the size of its data, not the number of laid-out children.
        waitUntil(() -> list.getAdapter() != null && rows() == rows);
    }

    int rows() {
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    /**
     * Idle first so the RecyclerView has laid out and bound the holder at position i.
     */
    View row(int i, int id) {
        idle();
        View row = list.findViewHolderForAdapterPosition(i).itemView;
        return id == 0 ? row : row.findViewById(id);
    }

    String names() {
        String names = "";
        // Joins the visible texts of every row; the expected strings hold one line per row, the
        // file name.
        for (int i = 0; i < rows(); i++) names += texts(row(i, 0));
        return names;
    }

    boolean shown(int id) {
        return act.findViewById(id).isShown();
    }

    File file(String name) {
        return new File(folder, name);
    }

    Intent next(Class<?> screen) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    void assertCast(String name) {
        Intent intent = next(ToupinDetailsActivity.class);
        assertEquals(2, intent.getIntExtra("type", 0));
        assertEquals(file(name).getAbsolutePath(), intent.getStringExtra("path"));
    }

    Dialog menu(int row, int item) {
        // The more icon opens a PopupWindow; clicking a menu item must dismiss it, and any dialog
        // that item opens is returned as the latest one.
        row(row, R.id.iv_more).performClick();
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        popup.getContentView().findViewById(item).performClick();
        assertFalse(popup.isShowing());
        idle();
        return ShadowDialog.getLatestDialog();
    }

    int width() {
        return act.getResources().getDisplayMetrics().widthPixels;
    }

    String text(View v) {
        return ((TextView) v).getText().toString();
    }

    void tapAndCast() {
        // Row 1 is concert.mp4 in the expected order; tapping it starts Dlna_Video, which is built
        // from that intent so its title and video path can be checked.
        row(1, 0).performClick();
        Activity video = Robolectric.buildActivity(Dlna_Video.class, next(Dlna_Video.class)).setup().get();
        assertEquals("concert.mp4", text(video.findViewById(R.id.tv_title)));
        assertEquals(file("concert.mp4").getAbsolutePath(), shadowOf((VideoView) video.findViewById(R.id.video_view)).getVideoPath());
        video.findViewById(R.id.iv_back).performClick();
        assertTrue(video.isFinishing());
        // The row's cast icon and the cast item of the more menu both start ToupinDetailsActivity
        // with type 2 and the file's path.
        row(0, R.id.iv_dlna).performClick();
        assertCast("holiday.mp4");
        menu(1, R.id.tv_dlna);
        assertCast("concert.mp4");
    }

    void rename() {
        Dialog d = menu(0, R.id.tv_rename);
        EditText input = d.findViewById(R.id.et_input);
        // The rename field starts with the name without its extension.
        assertEquals("holiday", text(input));
        // Three tries: a blank name, a name already taken (concert), and a new name padded with
        // spaces; the first two must keep the dialog open and set an animation on the field, and
        // the last is trimmed and accepted.
        for (String name : new String[]{"  ", "concert", " trip "}) {
            // Clearing first keeps an animation left by the previous try from counting for this
            // one.
            input.clearAnimation();
            input.setText(name);
            d.findViewById(R.id.tv_right).performClick();
            assertEquals(!name.contains("trip"), d.isShowing() && input.getAnimation() != null);
        }
        // The accepted rename moves the file on disk from holiday.mp4 to trip.mp4, and the row
        // keeps its position.
        assertFalse(d.isShowing() || file("holiday.mp4").exists() || !file("trip.mp4").exists());
        assertEquals("trip.mp4\nconcert.mp4\n", names());
        row(0, R.id.iv_dlna).performClick();
        assertCast("trip.mp4");
    }

    void delete() {
        // Takes whatever name row 0 has now, so delete still works after rename in the combined
        // test.
        String gone = names().split("\n")[0];
        Dialog d = menu(0, R.id.tv_delete);
        // The confirm dialog names the file; confirming deletes it from disk and drops its row,
        // leaving only concert.mp4.
        assertEquals("确认删除 " + gone + " ?", text(d.findViewById(R.id.tv_title)));
        d.findViewById(R.id.tv_right).performClick();
        assertFalse(d.isShowing() || file(gone).exists());
        assertEquals("concert.mp4\n", names());
    }

    /** Asking again once granted loads the same rows, each once. */
    @Test
    public void noPermissionBarThenGrantLoads() throws Exception {
        start(false, 0);
        assertTrue(shown(R.id.ll_permission) && list.getAdapter() == null);
        act.findViewById(R.id.tv_permission).performClick();
        grant(READ_EXTERNAL_STORAGE);
        // Uses the request code the screen actually sent, and grants before answering so the
        // follow-up permission check passes.
        act.onRequestPermissionsResult(shadowOf(act).getLastRequestedPermission().requestCode, new String[]{READ_EXTERNAL_STORAGE}, new int[]{0});
        loaded(2);
        assertFalse(shown(R.id.ll_permission) || shown(R.id.ll_no_data));
        assertEquals("holiday.mp4\nconcert.mp4\n", names());
        // After the grant, tapping the permission button again reloads into a new adapter;
        // comparing names afterwards shows that rows are not duplicated.
        RecyclerView.Adapter<?> first = list.getAdapter();
        act.findViewById(R.id.tv_permission).performClick();
        waitUntil(() -> list.getAdapter() != first);
        assertEquals("holiday.mp4\nconcert.mp4\n", names());
    }

    @Test
    public void noVideosShowsNoData() throws Exception {
        // With both sample videos deleted the scan finds nothing; the test waits for the progress
        // bar to hide, then expects the no-data view and no permission bar.
        file("holiday.mp4").delete();
        file("concert.mp4").delete();
        start(true, 0);
        waitUntil(() -> !shown(R.id.pb));
        assertTrue(shown(R.id.ll_no_data));
        assertFalse(shown(R.id.ll_permission));
    }

    @Test
    public void rowPlaysAndCastOpensDetails() throws Exception {
        start(true, 2);
        tapAndCast();
    }

    @Test
    public void renameBlankClashOrNewName() throws Exception {
        start(true, 2);
        rename();
    }

    @Test
    public void deleteRemovesFileAndRow() throws Exception {
        start(true, 2);
        delete();
    }

    /** Built in the onCreate of a first screen (none in front before it), as a host places it. */
    @Test
    public void listViewSameWithAndWithoutLook() throws Exception {
        BooShelfAssemblyBean look = new BooShelfAssemblyBean();
        look.setPaddingLeft(75);
        look.setBackground("#112233");
        grant(READ_EXTERNAL_STORAGE, MANAGE_EXTERNAL_STORAGE);
        // Runs once with no look bean and once with a bean that sets a left padding and a
        // background, each over a new sample folder.
        for (BooShelfAssemblyBean bean : new BooShelfAssemblyBean[]{null, look}) {
            folder = sampleHost();
            // The throwaway activity is destroyed before the host is created, so no other screen
            // is in front while the view is built.
            Robolectric.buildActivity(FragmentActivity.class).setup().destroy();
            // Only create() runs here, so the view is built and set as content while the activity
            // is merely created; start, resume and visible follow.
            var screen = Robolectric.buildActivity(FragmentActivity.class).create();
            act = screen.get();
            DlnaVideoListView view = new DlnaVideoListView(act, bean);
            act.setContentView(view);
            screen.start().resume().visible();
            list = view.findViewById(R.id.recycler_view);
            loaded(2);
            assertEquals("holiday.mp4\nconcert.mp4\n", names());
            tapAndCast();
            rename();
            delete();
            // A paddingLeft of 75 is expected to show up as a tenth of the screen width, for
            // example 108 on a 1080-pixel screen, not as 75 pixels; with no bean the padding stays
            // 0.
            assertEquals(bean == null ? 0 : width() / 10, view.findViewById(R.id.ll_content).getPaddingLeft());
        }
    }

    /** In a plain FragmentActivity: a denial keeps the permission panel, a grant loads the list at once. */
    @Test
    public void listViewInPlainActivityHearsTheAnswer() throws Exception {
        var screen = Robolectric.buildActivity(FragmentActivity.class).create();
        act = screen.get();
        DlnaVideoListView view = new DlnaVideoListView(act, (BooShelfAssemblyBean) null);
        act.setContentView(view);
        screen.start().resume().visible();
        list = view.findViewById(R.id.recycler_view);
        // -1 is PERMISSION_DENIED and 0 is PERMISSION_GRANTED; the request panel must stay after
        // the denial and hide after the grant, and the list then loads its two rows.
        for (int answer : new int[]{-1, 0}) {
            view.findViewById(R.id.ll_request_per).performClick();
            if (answer == 0) grant(READ_EXTERNAL_STORAGE);
            act.onRequestPermissionsResult(shadowOf(act).getLastRequestedPermission().requestCode, new String[]{READ_EXTERNAL_STORAGE}, new int[]{answer});
            idle();
            assertEquals(answer != 0, shown(R.id.ll_request_per));
        }
        loaded(2);
    }

    /** An .avi row shows a frame of that file, decoded by FFmpeg. */
    @Test
    public void aviRowShowsItsFrame() throws Exception {
        // A solid 96x64 frame in (200, 40, 40) is written five times as an AVI, so the decoder has
        // a real frame to read.
        BufferedImage red = new BufferedImage(96, 64, BufferedImage.TYPE_3BYTE_BGR);
        java.awt.Graphics paint = red.getGraphics();
        paint.setColor(new java.awt.Color(200, 40, 40));
        paint.fillRect(0, 0, 96, 64);
        try (FFmpegFrameRecorder recorder = new FFmpegFrameRecorder(file("garden.avi"), 96, 64)) {
            recorder.setFormat("avi");
            recorder.start();
            for (int i = 0; i < 5; i++) recorder.record(new Java2DFrameConverter().convert(red));
        }
        start(true, 3);
        // Searches back from the last row for garden.avi, because its place in the order is not
        // asserted.
        int i = names().split("\n").length - 1;
        while (!names().split("\n")[i].equals("garden.avi")) i--;
        int pixel = ((BitmapDrawable) ((ImageView) row(i, R.id.iv_image)).getDrawable()).getBitmap().getPixel(48, 32);
        // Samples the center pixel and allows a summed channel error below 40, since compression
        // shifts the color slightly.
        assertTrue(Integer.toHexString(pixel), Math.abs(Color.red(pixel) - 200) + Math.abs(Color.green(pixel) - 40) + Math.abs(Color.blue(pixel) - 40) < 40);
    }

    /** cancel: full width; playUrl, this_wifi: no cancel button; this_wifi: content, not cancelable. */
    @Test
    public void dialogOtherTypes() {
        act = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A one-element array so the lambda can count how often the confirm callback runs.
        int[] calls = {0};
        String seen = "";
        for (String type : "cancel playUrl this_wifi other".split(" ")) {
            Dialog d = new VDlnaCustomCancelDialog(act, type, "T", "C", () -> calls[0]++);
            d.show();
            idle();
            if (type.equals("cancel")) assertEquals(width(), d.getWindow().getAttributes().width);
            // Records, for each type, its visible texts and whether it is still showing after
            // back, separated by |; only this_wifi shows its content and stays open.
            seen += texts(d.getWindow().getDecorView()).replace('\n', ' ');
            d.onBackPressed();
            seen += d.isShowing() + "|";
            // Shown again so confirm can be tested even for types that closed on back; every type
            // closes on confirm and runs the callback, which gives the count of 4.
            d.show();
            d.findViewById(R.id.tv_right).performClick();
            assertFalse(d.isShowing());
        }
        assertEquals("T 取消 确定 false|T 确定 false|T C 确定 true|T 取消 确定 false|", seen);
        assertEquals(4, calls[0]);
    }
}
