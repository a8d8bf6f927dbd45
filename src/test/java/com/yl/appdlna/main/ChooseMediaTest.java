/*
 * Exercises the image and audio pickers over a sample folder. setUp adds four files with chosen
 * ages and fake durations. open starts a picker either directly with a type extra or through a
 * first-page entry, and helpers read rows, tap them and read their icon marks. Tests cover
 * newest-first order, the one-pick limit, casting, returning a result, audio preview and the
 * permission paths.
 */
package com.yl.appdlna.main;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.media.MediaPlayer;
import android.view.*;
import android.widget.*;
import androidx.recyclerview.widget.RecyclerView;
import com.yl.appdlna.*;
import com.yl.appdlna.main.activity.*;
import com.yl.appdlna.main.bean.DlnaCheckedPhotoBean;
import com.yl.appdlna.main.music.DlnaFileAdapter;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;
import standin.MediaStoreStandIn;
import java.io.File;
import java.nio.file.Files;
import java.util.*;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.media.MediaMetadataRetriever.METADATA_KEY_DURATION;
import static com.yl.appdlna.TestKit.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChooseMediaTest {
    File folder;
    Activity act;
    /**
     * The create listener appends to this list in creation order, so the last entry is always the
     * newest preview player.
     */
    List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        folder = sampleHost();
        // Names starting with z keep the current time and the others are set 600_000 ms (ten
        // minutes) older, so newest-first order puts the zulu files first and the alpha files
        // last, with the folder's own sample files between them.
        for (String name : "zulu.jpg zulu.m4a alpha.gif alpha.mp3".split(" ")) {
            File file = Files.write(new File(folder, name).toPath(), name.getBytes()).toFile();
            file.setLastModified(System.currentTimeMillis() - (name.startsWith("z") ? 0 : 600_000));
        }
        // 3725000 ms is 1 h 2 min 5 s and 65000 ms is 1 min 5 s; the audio test expects them shown
        // as 1:02:05 and 01:05, and files with no entry show 00:00.
        ShadowMediaMetadataRetriever.addMetadata(path("zulu.m4a"), METADATA_KEY_DURATION, "3725000");
        ShadowMediaMetadataRetriever.addMetadata(path("song.mp3"), METADATA_KEY_DURATION, "65000");
        // Every data source reports a 1000 ms duration with no preparation delay, so a preview can
        // be prepared and started at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    String path(String name) {
        return new File(folder, name).getAbsolutePath();
    }

    void open(Class<? extends Activity> screen, int entry, String type, boolean granted) throws Exception {
        if (granted) grant(READ_EXTERNAL_STORAGE);
        Intent intent = new Intent(app(), screen).putExtra("type", type);
        // A non-zero entry id goes through the main screen: its click starts the picker, and next
        // checks and returns that intent, so the extras set by the entry replace the ones built
        // above.
        if (entry != 0) {
            Robolectric.buildActivity(App_A_Main.class).setup().get().findViewById(entry).performClick();
            intent = next(screen);
        }
        act = Robolectric.buildActivity(screen, intent).setup().get();
        // Rows can only appear after a granted scan, so waiting for children without the grant
        // would time out.
        if (granted) waitUntil(() -> list().getChildCount() > 0);
    }

    ViewGroup list() {
        // The image picker uses a GridView and the audio picker a RecyclerView; idle lets pending
        // layout finish before children are read.
        ViewGroup list = act.findViewById(act instanceof Dlna_ChooseImage ? R.id.main_grid : R.id.recycler_view);
        idle();
        return list;
    }

    View item(int i) {
        ViewGroup list = list();
        // For the grid, i is a child index of the laid-out cells; for the RecyclerView the holder
        // at position i must already be bound.
        return list instanceof GridView ? list.getChildAt(i) : ((RecyclerView) list).findViewHolderForAdapterPosition(i).itemView;
    }

    String marks(int id, int icon) {
        String marks = "";
        // One character for each of the first three rows: x when the ImageView's drawable was
        // created from the given resource, otherwise -. For example "x--" means only row 0 shows
        // that icon.
        for (int i = 0; i < 3; i++) marks += shadowOf(((ImageView) item(i).findViewById(id)).getDrawable()).getCreatedFromResId() == icon ? "x" : "-";
        return marks;
    }

    void tap(int i, int id) {
        // Id 0 stands for a grid cell click through the adapter-view listener, the way a user tap
        // arrives; any other id clicks that child view of the row.
        if (id == 0) ((GridView) list()).performItemClick(item(i), i, i);
        else item(i).findViewById(id).performClick();
    }

    Intent next(Class<?> screen) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    void confirm() {
        act.findViewById(R.id.tv_right).performClick();
    }

    Intent result() {
        confirm();
        // A picker opened with a type extra finishes with RESULT_OK and returns its choice in the
        // result intent instead of starting the cast screen.
        assertTrue(act.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        return shadowOf(act).getResultIntent();
    }

    void assertCast(int type, String name) {
        confirm();
        // Entry-opened pickers start ToupinDetailsActivity; the image picker sends type 1 and the
        // audio picker type 3, each with the absolute path of the choice.
        Intent intent = next(ToupinDetailsActivity.class);
        assertEquals(type, intent.getIntExtra("type", 0));
        assertEquals(path(name), intent.getStringExtra("path"));
    }

    @Test
    public void imagesNewestFirstOnePickCast() throws Exception {
        open(Dlna_ChooseImage.class, R.id.tv_image, null, true);
        GridView grid = (GridView) list();
        String names = "";
        // The expected order zulu.jpg, photo.png, alpha.gif follows modification time, newest
        // first, not name order.
        for (int i = 0; i < grid.getCount(); i++) names += new File(((DlnaCheckedPhotoBean) grid.getItemAtPosition(i)).get_path()).getName() + " ";
        assertEquals("zulu.jpg photo.png alpha.gif ", names);
        tap(0, 0);
        // With row 0 already checked, a second pick is refused with a toast and row 0 stays the
        // only mark.
        tap(1, 0);
        assertEquals("最多只能选择1张图片", ShadowToast.getTextOfLatestToast());
        assertEquals("x--", marks(R.id.iv_check, R.mipmap.dlna_image_checked));
        // Tapping the checked row again clears it, which frees the single slot for row 1.
        tap(0, 0);
        tap(1, 0);
        assertEquals("-x-", marks(R.id.iv_check, R.mipmap.dlna_image_checked));
        assertCast(1, "photo.png");
    }

    @Test
    public void audioNewestFirstWithDurationsOnePickCast() throws Exception {
        open(Dlna_ChooseAudio.class, R.id.tv_audio, null, true);
        // Each row shows its name and then its duration; zulu.m4a's 3725000 ms is over an hour, so
        // it gets an hour field, while song.mp3 shows 01:05.
        assertTrue(texts(list()).startsWith("zulu.m4a\n1:02:05\nsong.mp3\n01:05\ntalk.mp3\n00:00\nalpha.mp3\n00:00\n"));
        tap(1, R.id.iv_choose);
        // Unlike the image grid, choosing row 2 after row 1 moves the single choice instead of
        // refusing it.
        tap(2, R.id.iv_choose);
        assertEquals("--x", marks(R.id.iv_choose, R.mipmap.dlna_image_checked));
        assertCast(3, "talk.mp3");
    }

    @Test
    public void confirmAsksThenReturnsToCaller() throws Exception {
        open(Dlna_ChooseImage.class, 0, "dlna_choose_image", true);
        // Confirming with nothing chosen only shows a toast and leaves the picker open.
        confirm();
        assertEquals("请先选择文件", ShadowToast.getTextOfLatestToast());
        tap(2, 0);
        // The image result holds a serializable list of beans under "bean", here the single bean
        // for alpha.gif at position 2.
        List<?> beans = (List<?>) result().getSerializableExtra("bean");
        assertEquals(1, beans.size());
        assertEquals(path("alpha.gif"), ((DlnaCheckedPhotoBean) beans.get(0)).get_path());
        open(Dlna_ChooseAudio.class, 0, "dlna_choose_audio", true);
        confirm();
        assertEquals("请先选择要投屏的音频", ShadowToast.getTextOfLatestToast());
        tap(3, R.id.iv_choose);
        // The audio result holds only the path string.
        assertEquals(path("alpha.mp3"), result().getStringExtra("path"));
    }

    /** Play previews a row; a second tap stops it and leaves no row playing; another row switches. */
    @Test
    public void playPreviewsStopsAndSwitches() throws Exception {
        open(Dlna_ChooseAudio.class, 0, "dlna_choose_audio", true);
        tap(0, R.id.iv_play);
        assertPlaying(0, "zulu.m4a");
        // A second tap on the same row stops the preview: the adapter's preview position returns
        // to -1, no pause icon remains, and the player reaches the END state.
        tap(0, R.id.iv_play);
        assertEquals(-1, ((DlnaFileAdapter) ((RecyclerView) list()).getAdapter()).getTryListenerPosition());
        assertEquals("---", marks(R.id.iv_play, R.mipmap.dlna_icon_pause));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(players.size() - 1)).getState());
        tap(0, R.id.iv_play);
        // Starting row 1 while row 0 plays releases the earlier player, now second to last in the
        // list, and creates a new one for song.mp3.
        tap(1, R.id.iv_play);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(players.size() - 2)).getState());
        assertPlaying(1, "song.mp3");
    }

    void assertPlaying(int row, String name) {
        // Compares the newest player's data source with the row's file and checks that the pause
        // icon sits on that row alone.
        idle();
        MediaPlayer player = players.get(players.size() - 1);
        assertEquals(DataSource.toDataSource(path(name)), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
        assertEquals(row == 0 ? "x--" : "-x-", marks(R.id.iv_play, R.mipmap.dlna_icon_pause));
    }

    @Test
    public void withoutPermissionTheBarAsks() throws Exception {
        for (Class<? extends Activity> screen : Arrays.asList(Dlna_ChooseImage.class, Dlna_ChooseAudio.class)) {
            open(screen, 0, null, false);
            // Without the grant the picker shows the permission bar instead of loading, and the
            // bar's button must request READ_EXTERNAL_STORAGE.
            assertTrue(act.findViewById(R.id.ll_permission).isShown());
            act.findViewById(R.id.tv_permission).performClick();
            assertEquals(READ_EXTERNAL_STORAGE, shadowOf(act).getLastRequestedPermission().requestedPermissions[0]);
        }
    }

    /** A denied answer still scans; a media store that refuses it (as before Android 10) ends the loading with no data. */
    @Test
    public void refusedScanEndsLoading() throws Exception {
        // Every query to the media authority throws, so any scan either picker starts fails.
        ShadowContentResolver.registerProviderInternal("media", new MediaStoreStandIn() {
            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                throw new SecurityException("no storage permission");
            }
        });
        for (Class<? extends Activity> screen : Arrays.asList(Dlna_ChooseImage.class, Dlna_ChooseAudio.class)) {
            open(screen, 0, null, false);
            act.findViewById(R.id.tv_permission).performClick();
            // 1001 is the request code passed in as the pickers' own; -1 is PERMISSION_DENIED.
            act.onRequestPermissionsResult(1001, new String[]{READ_EXTERNAL_STORAGE}, new int[]{-1});
            // The image picker shows loading with a ProgressDialog and the audio picker with the
            // ll_pb view, so the wait differs per screen; both must end with the no-data view
            // shown.
            waitUntil(() -> act instanceof Dlna_ChooseImage ? !ShadowProgressDialog.getLatestDialog().isShowing() : !act.findViewById(R.id.ll_pb).isShown());
            assertTrue(act.findViewById(R.id.ll_no_data).isShown());
        }
    }
}
