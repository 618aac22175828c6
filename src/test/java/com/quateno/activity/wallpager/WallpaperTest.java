/*
 * Drives the wallpaper feature end to end under Robolectric against the local server. Each test
 * opens AC_Main, either directly or through the splash with launch(). It then switches to the
 * wallpaper tab with wallpaperTab(), picks a category with page(), and opens a tile's full-screen
 * pager with openPager(). Where a test sets a wallpaper, it goes through passRewardGate() first.
 * Every activity built by open() is recorded in opened, and closePages() tears them down after
 * each test. The engine tests build LdxWallpaperService themselves and play the system's part with
 * showEngine() and answerTo().
 */
package com.quateno.activity.wallpager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.common.android.library_common.fragment.utils.FinalData;
import com.common.android.library_common.util_common.Utils_SharedPreferences;
import com.common.android.library_common.util_ui.AC_ContainFGBase;
import com.dewu.cjldx.R;
import com.google.gson.JsonObject;
import com.quateno.AppTestBase;
import com.quateno.activity.AC_Main;
import com.quateno.activity.LaunchActivity;
import com.quateno.bean.wallpager.BN_Wallpager;
import com.quateno.ttldx.receive.LdxWallpaperReceiver;
import com.quateno.ttldx.service.LdxWallpaperService;
import com.tencent.rtmp.ui.TXCloudVideoView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import pub.devrel.easypermissions.AppSettingsDialogHolderActivity;

/**
 * The wallpaper tab and its full-screen pager on the local server, setting a static
 * and a live wallpaper through the reward gate, and the live wallpaper's engine.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest extends AppTestBase {
    /**
     * JUnit 4 makes a new test instance for each test method, so this is read afresh for every
     * test and shared by all the helpers.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds controllers in the order open() built them, so walking the list backwards closes a
     * started page before the page it was started from.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Filled only by the ShadowMediaPlayer create listener that the live-wallpaper tests install,
     * in creation order, so index 0 is the first player made and index 1 the next.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    /** The pages of one test leave EventBus with them, so the next test's events reach only its own. */
    @After
    public void closePages() {
        // Goes from the last controller to the first, so each page goes down before the page that
        // opened it.
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
    }

    @Test
    public void job40_browseWallpapersAndViewThemFullScreen() throws Exception {
        // A null intent builds AC_Main without the splash; job41 and job42 go through launch()
        // instead.
        FG_WallpagerHomePage home = wallpaperTab(open(AC_Main.class, null));
        assertEquals("风景", home.mADWallpagerPage.getPageTitle(0));
        // ids() prints feed-ad slots as AD, so the expected string puts the ad at data index 2,
        // which is the slot page() waits on.
        FG_Wallpager_List scenery = page(home, 0);
        assertEquals("w1 w2 AD w3 w4 w5", ids(scenery.mAdapter.getData()));

        // the filter dialog jumps to the second category, whose first page has two feed ads
        home.mIvMore.performClick();
        idle();
        // The filter is a dialog fragment in the home fragment's child manager, found by its class
        // name as tag.
        FG_WallpagerCategory_Filter filter = (FG_WallpagerCategory_Filter) home.getChildFragmentManager().findFragmentByTag("FG_WallpagerCategory_Filter");
        GridView grid = filter.getDialog().findViewById(R.id.gv_catelogy);
        // The category grid fills asynchronously; its three entries match the three pages
        // wallpaperTab() waits for on the home pager.
        waitFor(() -> grid.getAdapter().getCount() == 3);
        // Index 1 is the second category; the view, position and id are passed as a real tap would
        // pass them.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        idle();
        assertEquals(1, home.mVpRingPage.getCurrentItem());
        FG_Wallpager_List live = page(home, 1);
        List<BN_Wallpager> tiles = live.mAdapter.getData();
        // Twelve entries are ten wallpapers and two AD slots, so the order is compared only once
        // all of them are in.
        waitFor(() -> tiles.size() == 12);
        assertEquals("w6 w7 AD w8 w9 w10 w16 w17 w18 AD w19 w20", ids(tiles));

        // w8, after the ad, opens the pager on itself with the ads dropped, playing it
        FG_Wallpager_Detail_Recycle pager = openPager(live, 3);
        // The AD slot is dropped in the pager, so w8 moves up from data index 3 to index 2.
        assertEquals("w6 w7 w8", ids(pager.data.subList(0, 3)));
        // Position 2 is w8. For this live item the still image is hidden, and a video view sits
        // first in the root.
        View shown = pager.mRecyclerview.getLayoutManager().findViewByPosition(2);
        assertEquals(View.GONE, shown.findViewById(R.id.iv_wallpager).getVisibility());
        assertTrue(((ViewGroup) shown.findViewById(R.id.rl_root)).getChildAt(0) instanceof TXCloudVideoView);

        // swiping to the last item loads the next page
        pager.mRecyclerview.smoothScrollToPosition(pager.data.size() - 1);
        // w21 is the first id past the w20 that ended the listing above, so its arrival means a
        // further page was appended.
        waitFor(() -> "w21".equals(pager.data.get(pager.data.size() - 1).getId()));

        // back shows the leave ad; closing it finishes the pager (ClickUtil wants 500 ms since the tile's tap)
        Thread.sleep(500);
        pager.mLlBack.performClick();
        idle();
        // The first back only brings up the leave ad, so the activity must still be running here.
        assertFalse(pager.getActivity().isFinishing());
        adDialog().dismiss();
        idle();
        assertTrue(pager.getActivity().isFinishing());

        // the grid loads its next page at its end too
        live.mRecyclerView.smoothScrollToPosition(live.mRecyclerView.getAdapter().getItemCount() - 1);
        // The wait reads the list object taken from the grid's adapter before this scroll.
        waitFor(() -> "w21".equals(tiles.get(tiles.size() - 1).getId()));
    }

    @Test
    public void job41_setStaticWallpaper() throws Exception {
        // With storage granted, setting gets past the permission request that
        // storageDeniedForGoodSetsNoWallpaper stops at.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Tile 0 of the first category is w1, the id whose content log is counted at the end.
        FG_Wallpager_Detail_Recycle pager = openPager(page(wallpaperTab(launch()), 0), 0);
        // Position 0 in the pager is w1, because the first category has no ad before it.
        passRewardGate(pager, 0);

        // The success dialog marks the end of the set, so the system wallpaper is read only after
        // it appears.
        waitFor(() -> pager.getFragmentManager().findFragmentByTag("FuncSetSuccessDialogFragment") != null);
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(72, wallpaper.getWidth());
        assertEquals(128, wallpaper.getHeight());
        // The content log reaches the local server asynchronously; a count of exactly 1 means this
        // set was logged once.
        waitFor(() -> loggedSets("w1") == 1);
    }

    @Test
    public void storageDeniedForGoodSetsNoWallpaper() throws Exception {
        // Unlike job41, no permission is granted, so the set has to ask for storage.
        FG_Wallpager_Detail_Recycle pager = openPager(page(wallpaperTab(open(AC_Main.class, null)), 0), 0);
        passRewardGate(pager, 0);
        AC_ContainFGBase activity = (AC_ContainFGBase) pager.getActivity();
        // The request code is read from what the activity actually requested, so the denial below
        // answers that very request.
        int request = shadowOf(activity).getLastRequestedPermission().requestCode;
        activity.onRequestPermissionsResult(request, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        idle();

        // without a rationale to show the denial is for good: the settings dialog asks to open Settings
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(AppSettingsDialogHolderActivity.class.getName(), settings.getComponent().getClassName());
        // Neither WallpaperManager nor the fragment manager shows any trace of a set.
        assertNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertNull(pager.getFragmentManager().findFragmentByTag("FuncSetSuccessDialogFragment"));
    }

    @Test
    public void job42_setLiveWallpaper() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Records each MediaPlayer made from here on, so the engine's players can be counted and
        // inspected.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Page 1 is the live category. Tile 0 there is w6, the id whose log is counted at the end.
        FG_Wallpager_Detail_Recycle pager = openPager(page(wallpaperTab(launch()), 1), 0);
        passRewardGate(pager, 0);

        // not yet the wallpaper: the path is stored and the system's live-wallpaper preview opens
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        // The downloaded video's path is read back from SP_EXPORT_FILE under
        // SP_KEY_FIRST_SET_FILEPATH, which is the key the engine plays from in job43.
        String path = new Utils_SharedPreferences(app, FinalData.SP_EXPORT_FILE).getString(FinalData.SP_KEY_FIRST_SET_FILEPATH, "");
        assertTrue(new File(path).isFile());
        // The service is built from the very intent the app started and given start id 1, as the
        // system would start it.
        ServiceController<LdxWallpaperService> service = Robolectric.buildService(LdxWallpaperService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // An ACTION_CHANGE_LIVE_WALLPAPER intent naming this app's service in
        // EXTRA_LIVE_WALLPAPER_COMPONENT is how the platform preview is told which live wallpaper
        // to show.
        Intent preview = shadowOf(app).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.getAction());
        assertEquals(new ComponentName(app, LdxWallpaperService.class),
                preview.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

        // the user applies it there: the system makes it the wallpaper and gives its engine a surface
        shadowOf(app).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT");
        // setWallpaperComponent requires the permission granted just before it.
        WallpaperManager.getInstance(app).setWallpaperComponent(new ComponentName(app, LdxWallpaperService.class));
        // Registers a 5000 ms duration for the stored path so the shadow player can prepare that
        // source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(5000, 0));
        showEngine(service.get());
        // The engine made exactly one player, for that file.
        assertEquals(1, players.size());

        // now it is the wallpaper: setting again goes to the running engine by the in-app broadcast
        passRewardGate(pager, 0);
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        // The same service instance gets the second start, with start id 2.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        idle();
        // No second preview opens, because this app's wallpaper is already the current one.
        assertNull(shadowOf(app).getNextStartedActivity());
        // The first recorded broadcast is the set request sent to the running engine, carrying the
        // same path.
        Intent request = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(LdxWallpaperService.INTENT_ACTION_REQUEST_SET_VIDEO_WALLPAPER, request.getAction());
        assertEquals(path, request.getStringExtra(LdxWallpaperService.INTENT_EXTRA_VIDEO_FILE_PATH));
        // players.get(1) is the player made for this second set, and it is already playing.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(1)).getState());
        waitFor(() -> pager.getFragmentManager().findFragmentByTag("FuncSetSuccessDialogFragment") != null);
        // The path is also kept in the sugarBean preferences under WALLPAPER_VIDEO_PATH.
        assertEquals(path, new Utils_SharedPreferences(app, "sugarBean").getString("WALLPAPER_VIDEO_PATH", ""));
        waitFor(() -> loggedSets("w6") == 1);
    }

    @Test
    public void job43_theEnginePlaysTheStoredVideoWhileShown() throws Exception {
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // The file is created empty; the shadow player plays the media info registered below, not
        // the file's bytes.
        File video = new File(app.getExternalFilesDir("Download"), "set.ldx");
        assertTrue(video.createNewFile());
        // The engine reads its video path from this key, the key a set through the pager writes.
        new Utils_SharedPreferences(app, FinalData.SP_EXPORT_FILE).put(FinalData.SP_KEY_FIRST_SET_FILEPATH, video.getAbsolutePath());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(5000, 0));

        // showEngine() makes the engine and gives it a surface, and that is when the engine
        // creates its player.
        LdxWallpaperService.Engine engine = showEngine(Robolectric.buildService(LdxWallpaperService.class).create().get());
        ShadowMediaPlayer player = shadowOf(players.get(0));
        assertEquals(DataSource.toDataSource(video.getAbsolutePath()), player.getDataSource());
        // A left volume of 0 means the wallpaper plays silently; it also loops, and it has
        // started.
        assertEquals(0f, player.getLeftVolume(), 0f);
        assertTrue(players.get(0).isLooping());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        // Hiding pauses the player and showing starts the same instance again.
        engine.onVisibilityChanged(false);
        assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
        engine.onVisibilityChanged(true);
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());

        // a stored video that is gone leaves the wallpaper blank
        assertTrue(video.delete());
        showEngine(Robolectric.buildService(LdxWallpaperService.class).create().get());
        // The list still holds only the first engine's player, because the second engine made none
        // for the deleted file.
        assertEquals(1, players.size());
    }

    @Test
    public void theEngineAnswersAMissingFileOrSurfaceWithItsCode() throws Exception {
        File video = new File(app.getExternalFilesDir("Download"), "set.ldx");
        assertTrue(video.createNewFile());
        // This engine gets onCreate but, unlike in showEngine(), no surface yet.
        LdxWallpaperService service = Robolectric.buildService(LdxWallpaperService.class).create().get();
        LdxWallpaperService.Engine engine = service.onCreateEngine();
        SurfaceHolder holder = new SurfaceView(app).getHolder();
        engine.onCreate(holder);

        // before the system gives it a surface the file can't be played: "初始化失败"
        assertEquals(LdxWallpaperService.CODE_INIT_MEDIA_PLAYER_FAILED, answerTo(video.getPath()));
        assertEquals("初始化失败", ShadowToast.getTextOfLatestToast());
        engine.onSurfaceCreated(holder);
        // Once it has a surface, a path to no file and an empty path both get CODE_FILE_NOT_EXIST.
        assertEquals(LdxWallpaperService.CODE_FILE_NOT_EXIST, answerTo(video.getPath() + ".gone"));
        assertEquals(LdxWallpaperService.CODE_FILE_NOT_EXIST, answerTo(""));
    }

    @Test
    public void aDownloadIsKeptUnderItsUrlWithoutTheQuery() {
        // A bare instance is enough, because generLocalFilePath is called here without the
        // fragment being attached.
        FG_Wallpager_Detail_Recycle pager = new FG_Wallpager_Detail_Recycle();
        // The query is dropped before naming, so t=1, t=2 and no query all map to one name, while
        // another file path gets another name.
        String name = pager.generLocalFilePath("http://127.0.0.1/media/w6.mp4?t=1");
        assertEquals(name, pager.generLocalFilePath("http://127.0.0.1/media/w6.mp4?t=2"));
        assertEquals(name, pager.generLocalFilePath("http://127.0.0.1/media/w6.mp4"));
        // .ldx is also the extension of the stored video that job43 writes.
        assertTrue(name.endsWith(".ldx"));
        assertFalse(name.equals(pager.generLocalFilePath("http://127.0.0.1/media/w7.mp4")));
    }

    /** Sends the in-app request for a path and returns the code the engine answers with. */
    private int answerTo(String path) {
        // setPackage keeps the request inside the app's own package.
        app.sendBroadcast(new Intent(LdxWallpaperService.INTENT_ACTION_REQUEST_SET_VIDEO_WALLPAPER).setPackage(app.getPackageName())
                .putExtra(LdxWallpaperService.INTENT_EXTRA_VIDEO_FILE_PATH, path));
        idle();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The engine's answer is taken as the last broadcast recorded after the request.
        Intent answer = sent.get(sent.size() - 1);
        assertEquals(LdxWallpaperReceiver.INTENT_ACTION_RESPONSE_RESULT, answer.getAction());
        // An answer without a code extra reads as 0.
        return answer.getIntExtra(LdxWallpaperService.ARG_RESPONSE_CODE, 0);
    }

    /** The system's part: it binds the service, makes its engine and gives it a surface. */
    private LdxWallpaperService.Engine showEngine(LdxWallpaperService service) {
        // The calls follow the system's order: the engine, then onCreate with a holder, then
        // onSurfaceCreated. idle() then runs what the engine posted to the main looper before the
        // caller checks the players.
        LdxWallpaperService.Engine engine = service.onCreateEngine();
        SurfaceHolder holder = new SurfaceView(app).getHolder();
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        idle();
        return engine;
    }

    private <T extends android.app.Activity> T open(Class<T> page, Intent intent) {
        // setup() runs create, start, postCreate, resume and visible; the controller is kept so
        // closePages() can take it down.
        ActivityController<T> controller = Robolectric.buildActivity(page, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** The launcher's start: the splash logs in and runs on to AC_Main. */
    private AC_Main launch() throws Exception {
        // The launcher's MAIN and LAUNCHER intent, addressed explicitly to LaunchActivity.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, LaunchActivity.class.getName());
        LaunchActivity launch = open(LaunchActivity.class, launcher);
        // The splash finishes once it has moved on, and the activity it started is then taken from
        // the application's started activities.
        waitFor(launch::isFinishing);
        return open(AC_Main.class, shadowOf(app).getNextStartedActivity());
    }

    private FG_WallpagerHomePage wallpaperTab(AC_Main main) throws Exception {
        // the ad config that AC_Main fetches turns the feed ads on
        Utils_SharedPreferences adSp = new Utils_SharedPreferences(app, FinalData.AD_FILE_NAME);
        // An empty string means the config has not been stored yet.
        waitFor(() -> !adSp.getString(FinalData.AD_FILE_CONTENT, "").isEmpty());
        // ll_tab_2 is the wallpaper tab; its fragment is found by the second entry of
        // tab_fragment_tag.
        main.findViewById(R.id.ll_tab_2).performClick();
        idle();
        FG_WallpagerHomePage home = (FG_WallpagerHomePage) main.getSupportFragmentManager()
                .findFragmentByTag(main.getResources().getStringArray(R.array.tab_fragment_tag)[1]);
        // The home pager must hold its three categories before any page is picked.
        waitFor(() -> home.mADWallpagerPage.getCount() == 3);
        return home;
    }

    /** The category page at index, once its first page and its first feed ad are shown. */
    private static FG_Wallpager_List page(FG_WallpagerHomePage home, int index) throws Exception {
        home.mVpRingPage.setCurrentItem(index);
        idle();
        FG_Wallpager_List list = (FG_Wallpager_List) home.mADWallpagerPage.instantiateItem(home.mVpRingPage, index);
        // size > 2 is checked first, so get(2) can't go out of range; index 2 is where the first
        // feed ad sits.
        waitFor(() -> list.mAdapter.getData().size() > 2 && list.mAdapter.getData().get(2).mExpressAd != null);
        return list;
    }

    /** Taps the tile and opens the page that it starts. */
    private FG_Wallpager_Detail_Recycle openPager(FG_Wallpager_List list, int tile) {
        // Adapter positions run two ahead of the data index, and the view is scrolled into place
        // because findViewHolderForAdapterPosition finds only laid-out items.
        list.mRecyclerView.scrollToPosition(tile + 2);
        idle();
        list.mRecyclerView.findViewHolderForAdapterPosition(tile + 2).itemView.performClick();
        // The tap starts AC_ContainFGBase, which hosts the pager fragment in
        // library_fragment_container.
        AC_ContainFGBase page = open(AC_ContainFGBase.class, shadowOf(app).getNextStartedActivity());
        idle();
        return (FG_Wallpager_Detail_Recycle) page.getSupportFragmentManager().findFragmentById(R.id.library_fragment_container);
    }

    /** "Set" on the item, the countdown, then the reward video watched and closed, back on the pager. */
    private void passRewardGate(FG_Wallpager_Detail_Recycle pager, int position) throws Exception {
        // findViewByPosition returns a view only for a laid-out item, so position must already be
        // on screen.
        pager.mRecyclerview.getLayoutManager().findViewByPosition(position).findViewById(R.id.tv_set_wallpaper).performClick();
        idle();
        assertNotNull(pager.getFragmentManager().findFragmentByTag("AdCountDownDialogFragment"));
        // The countdown's dialog is kept so the next, different dialog can be told apart from it.
        Dialog before = adDialog();
        // Three seconds of main-looper time run the countdown out.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        // The next dialog that differs from the countdown's is the reward video's, and dismissing
        // it stands for closing the video.
        waitFor(() -> adDialog() != null && adDialog() != before);
        adDialog().dismiss();
        idle();
        // the reward video's own screen covered the pager until it closed
        for (ActivityController<?> controller : opened) {
            // Only the pager's controller is paused and resumed, bringing it back to the front.
            if (controller.get() == pager.getActivity()) {
                controller.pause().resume();
            }
        }
        idle();
    }

    /** The content logs of setting this wallpaper that reached the server. */
    private static int loggedSets(String id) {
        int count = 0;
        for (JsonObject log : localServer().kept("contentLog")) {
            // Counts the records whose contentType is WALLPAPER and whose contentId is this id.
            if ("WALLPAPER".equals(log.get("contentType").getAsString()) && id.equals(log.get("contentId").getAsString())) {
                count++;
            }
        }
        return count;
    }

    private static String ids(List<BN_Wallpager> items) {
        StringBuilder b = new StringBuilder();
        for (BN_Wallpager item : items) {
            // Ad items print as AD whatever their id, and the rest print their id, separated by
            // spaces: w1, w2, an ad, w3 gives "w1 w2 AD w3".
            b.append(b.length() > 0 ? " " : "").append(item.mExpressAd != null ? "AD" : item.getId());
        }
        return b.toString();
    }
}
