/*
 * Exercises the casting screen ToupinDetailsActivity against a renderer that TvRendererStandIn
 * registers for discovery. cast opens the screen, taps the first listed device, and waits for the
 * connect toast and for both the renderer and the shared player to report playing. After that,
 * tests drive the controls and read the renderer's state. Scanning, local files served over HTTP,
 * stopping and casting again, subscription and poll counts, error paths and the link entry screen
 * are covered too.
 */
package com.yl.appdlna.main.activity;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yl.appdlna.R;
import com.yl.appdlna.TestKit;
import com.yl.appdlna.app.PConstant;

import org.jupnp.model.gena.GENASubscription;
import org.jupnp.model.types.UDAServiceType;
import org.jupnp.support.model.TransportState;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import standin.TvRendererStandIn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CastTest {
    private static final String LINK = "http://example.com/movie.mp4";
    private File media;
    private TvRendererStandIn tv;

    @Before
    public void setUp() throws Exception {
        media = TestKit.sampleHost();
        tv = TvRendererStandIn.register();
        TestKit.grant(Manifest.permission.READ_EXTERNAL_STORAGE);
        // PConstant.mDLNAPlayer is static and outlives a test; clearing its connected flag makes
        // each screen start with no device connected.
        if (PConstant.mDLNAPlayer != null) {
            PConstant.mDLNAPlayer.mDeviceInfo.setConnected(false);
        }
    }

    /**
     * type selects the media kind (1 for a picture, 2 for the web link in these tests), and path
     * is the link or the file path.
     */
    private ToupinDetailsActivity open(int type, String path) {
        return Robolectric.buildActivity(ToupinDetailsActivity.class,
                new Intent(TestKit.app(), ToupinDetailsActivity.class).putExtra("type", type).putExtra("path", path)).setup().get();
    }

    private RecyclerView devices(ToupinDetailsActivity activity) throws Exception {
        RecyclerView list = activity.findViewById(R.id.recy_device);
        // Rows only appear after discovery on background threads, so this polls instead of
        // draining once.
        TestKit.waitUntil(() -> list.getChildCount() > 0);
        return list;
    }

    /** Taps the TV in the list and waits until it plays. */
    private ToupinDetailsActivity cast(int type, String path) throws Exception {
        ToupinDetailsActivity activity = open(type, path);
        devices(activity).getChildAt(0).performClick();
        TestKit.waitUntil(() -> "连接设备成功".equals(ShadowToast.getTextOfLatestToast()));
        // Moves the main looper clock on one second so that work posted with a delay after
        // connecting runs.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        // currentState 1 is the player's value while playing; the stop test expects 3 after
        // stopping.
        TestKit.waitUntil(() -> tv.getState() == TransportState.PLAYING && PConstant.mDLNAPlayer.currentState == 1);
        return activity;
    }

    private static String text(ToupinDetailsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void click(ToupinDetailsActivity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Opening with no device connected lists the renderers while the refresh icon spins. */
    @Test
    public void scanListsRenderers() throws Exception {
        ToupinDetailsActivity activity = open(2, LINK);
        assertEquals(TvRendererStandIn.NAME, TestKit.texts(devices(activity)).trim());
        // The refresh icon stays disabled while a scan runs; 30 s of looper time lets the scan
        // time out, and the icon is enabled again.
        assertFalse(activity.findViewById(R.id.iv_device_refresh).isEnabled());
        ShadowLooper.idleMainLooper(30, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(activity.findViewById(R.id.iv_device_refresh).isEnabled());
    }

    /** A web link goes to the TV as it is; the control panel shows the device and the file. */
    @Test
    public void castsWebLink() throws Exception {
        ToupinDetailsActivity activity = cast(2, LINK);
        assertEquals(LINK, tv.getUri());
        assertEquals(TvRendererStandIn.NAME, text(activity, R.id.tv_toupin_device));
        // The source name shown is the last path segment of the link.
        assertEquals("movie.mp4", text(activity, R.id.tv_toupin_src));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_device).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_control_video).getVisibility());
    }

    /** A local picture is shown and served to the TV by the media server, without video controls. */
    @Test
    public void castsLocalFileThroughMediaServer() throws Exception {
        File photo = new File(media, "photo.png");
        ToupinDetailsActivity activity = cast(1, photo.getPath());
        // A local file is not sent as a path: the renderer gets an http URL on the loopback
        // address, and reading that URL returns the file's bytes.
        assertTrue(tv.getUri(), tv.getUri().startsWith("http://127.0.0.1:"));
        try (InputStream in = new URL(tv.getUri()).openStream()) {
            assertArrayEquals(Files.readAllBytes(photo.toPath()), in.readAllBytes());
        }
        assertEquals(View.GONE, activity.findViewById(R.id.ll_control_video).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_control).getVisibility());
    }

    /** Play/pause, volume, polling and seeking drive and follow the TV. */
    @Test
    public void controlsDriveTheRenderer() throws Exception {
        ToupinDetailsActivity activity = cast(2, LINK);
        click(activity, R.id.iv_start);
        // iv_start toggles: the first tap pauses, which both the renderer and the device info
        // (state 2) report, and the second tap resumes.
        TestKit.waitUntil(() -> tv.getState() == TransportState.PAUSED_PLAYBACK && PConstant.mDLNAPlayer.mDeviceInfo.getState() == 2);
        click(activity, R.id.iv_start);
        TestKit.waitUntil(() -> tv.getState() == TransportState.PLAYING);
        int volume = tv.getVolume();
        // Volume up and then down must bring the renderer back to its starting level, so both
        // buttons move it by the same step.
        click(activity, R.id.iv_volume_add);
        TestKit.waitUntil(() -> tv.getVolume() > volume);
        click(activity, R.id.iv_volume_del);
        TestKit.waitUntil(() -> tv.getVolume() == volume);

        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        // After a second of polling the total reads 00:10:00, matching a 600 s media on the
        // renderer.
        TestKit.waitUntil(() -> "00:10:00".equals(text(activity, R.id.tv_time_total)));
        SeekBar seekBar = activity.findViewById(R.id.seekbar);
        // Calling the listener with fromUser true seeks to 25 % of 600 s, which is 150 s; the
        // window up to 155 allows for playback moving on.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 25, true);
        TestKit.waitUntil(() -> tv.getPosition() >= 150 && tv.getPosition() < 155);
        // polling shows the new place, then +1 % of 600 s is under 10 s, so a step is 5 s
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        TestKit.waitUntil(() -> text(activity, R.id.tv_time_duration).startsWith("00:02:3") && seekBar.getProgress() == 25);
        long before = tv.getPosition();
        click(activity, R.id.iv_progress_del);
        // before - 6 allows one second beyond the step for playback moving on during the call.
        TestKit.waitUntil(() -> tv.getPosition() < before && tv.getPosition() >= before - 6);
    }

    /** The close icon asks, then stops; the end panel shows; 再次投屏 casts again, 更换设备 scans. */
    @Test
    public void stopShowsEndPanelAndCastAgain() throws Exception {
        ToupinDetailsActivity activity = cast(2, LINK);
        // The close icon only opens a confirm dialog; stopping happens once the dialog's button,
        // found by its text, is clicked, leaving the renderer STOPPED and the player in state 3.
        click(activity, R.id.iv_device_close);
        ViewGroup dialog = (ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView();
        findText(dialog, "确定").performClick();
        TestKit.waitUntil(() -> tv.getState() == TransportState.STOPPED && PConstant.mDLNAPlayer.currentState == 3);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_toupin_end).getVisibility());

        click(activity, R.id.tv_toupin_again);
        TestKit.waitUntil(() -> tv.getState() == TransportState.PLAYING && PConstant.mDLNAPlayer.currentState == 1
                && activity.findViewById(R.id.ll_toupin_end).getVisibility() == View.GONE);
        click(activity, R.id.tv_device_change);
        TestKit.idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_device).getVisibility());
    }

    /** After 再次投屏 and 更换设备 + tap, the TV has one subscriber and is asked its position once a second. */
    @Test
    public void castAgainAndChangeDeviceKeepOneSubscriptionAndOnePoll() throws Exception {
        ToupinDetailsActivity activity = cast(2, LINK);
        click(activity, R.id.tv_toupin_again);
        // Both taps happen before the device is tapped again, so a subscription or poll left over
        // from the first cast would show up as a second listener or extra requests.
        click(activity, R.id.tv_device_change);
        devices(activity).getChildAt(0).performClick();
        TestKit.idle();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        TestKit.waitUntil(() -> PConstant.mDLNAPlayer.currentState == 1);
        // Reads the private listeners list of the AVTransport service's property change support by
        // reflection and counts the GENA subscriptions in it.
        java.util.List<?> listeners = ReflectionHelpers.getField(tv.getDevice().findService(new UDAServiceType("AVTransport")).getManager().getPropertyChangeSupport(), "listeners");
        assertEquals(1, listeners.stream().filter(listener -> listener instanceof GENASubscription).count());
        int asked = tv.getPositionRequests();
        // Three seconds of looper time must give exactly three position requests; the sleep lets
        // any extra poll from another thread arrive before the exact count is taken.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        TestKit.waitUntil(() -> tv.getPositionRequests() - asked >= 3);
        Thread.sleep(300);
        assertEquals(3, tv.getPositionRequests() - asked);
    }

    /** No device, an empty scan (its view scans again) and bad links each tell the user. */
    @Test
    public void errorPaths() throws Exception {
        org.jupnp.registry.Registry registry = com.lornerel.lib.screening.DLNAManager.getInstance().getUpnpService().getRegistry();
        // Without the renderer the scan comes back empty and there is no device to control.
        registry.removeDevice(tv.getDevice());
        ToupinDetailsActivity activity = open(2, LINK);
        click(activity, R.id.iv_start);
        assertEquals("当前设备未连接，请重新连接设备重试", ShadowToast.getTextOfLatestToast());
        // Running out the scan time replaces the list with a single clickable empty-state row.
        ShadowLooper.idleMainLooper(30, java.util.concurrent.TimeUnit.SECONDS);
        RecyclerView list = activity.findViewById(R.id.recy_device);
        View empty = findText(list, "暂无可投屏的设备，请您尝试重新链接或更换wifi\n点击重新搜索");
        // The renderer is added back before the empty row is clicked, so the rescan that click
        // starts finds it.
        registry.addDevice(tv.getDevice());
        empty.performClick();
        assertEquals(TvRendererStandIn.NAME, TestKit.texts(devices(activity)).trim());

        LinkToupinActivity link = Robolectric.buildActivity(LinkToupinActivity.class).setup().get();
        // An empty link and a link not ending in mp4 are both refused with toasts, and no screen
        // is opened.
        link.findViewById(R.id.tv_player).performClick();
        assertEquals("请输入投屏的视频地址", ShadowToast.getTextOfLatestToast());
        ((TextView) link.findViewById(R.id.et_link)).setText("http://example.com/movie.m3u8");
        link.findViewById(R.id.tv_player).performClick();
        assertEquals("请输入正确的投屏地址以http开头和mp4结尾", ShadowToast.getTextOfLatestToast());
    }

    /** A good link opens the cast screen with type 2 and the link. */
    @Test
    public void linkOpensCastScreen() {
        LinkToupinActivity link = Robolectric.buildActivity(LinkToupinActivity.class).setup().get();
        ((TextView) link.findViewById(R.id.et_link)).setText(LINK);
        link.findViewById(R.id.tv_player).performClick();
        Intent next = shadowOf(link).getNextStartedActivity();
        assertEquals(ToupinDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("type", 0));
        assertEquals(LINK, next.getStringExtra("path"));
    }

    private static View findText(View view, String text) {
        // contentEquals compares the text as a CharSequence, so spanned text matches too; the walk
        // is depth-first and returns the first match, or null if there is none.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
