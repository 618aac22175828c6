/*
 * Robolectric tests that start the app as the launcher would and drive the home page of AC_Main
 * against the local server: the recommended feed, the category grid, the set dialogs for call
 * show, ringtone and live wallpaper, like and collect, and the newbie guides. Each test starts
 * from startMain or startHome and then acts through taps and swipes. The checks read what the app
 * stored in its SharedPreferences files ("USER_INFO", "sugarBean"), in its database or on the
 * server. The private helpers at the end find the pages, read their private lists by reflection,
 * count videos without ads, build swipe gestures and space taps apart in real time.
 */
package com.quateno.ttldx.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.common.android.library_common.fragment.utils.FinalData;
import com.common.android.library_common.util_common.Utils_SharedPreferences;
import com.common.android.library_common.util_ui.AC_ContainFGBase;
import com.dewu.cjldx.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quateno.AppTestBase;
import com.quateno.activity.AC_Main;
import com.quateno.activity.LaunchActivity;
import com.quateno.activity.guide.FG_Guide_Transparent_Dialog;
import com.quateno.activity.my.AC_PermissionCheck;
import com.quateno.activity.my.FG_My;
import com.quateno.activity.my.FG_SelectContact;
import com.quateno.activity.my.FG_PermissionCheckHomePage;
import com.quateno.activity.ring.FG_Show_Collect;
import com.quateno.activity.ring.FG_VideoCategory_Filter;
import com.quateno.bean.BN_Contact_Info;
import com.quateno.bean.BN_Contact_Show;
import com.quateno.bean.BaseVideoItem;
import com.quateno.db.QuatenoDatabase;
import com.quateno.db.impl.ContactInfoImpl;
import com.quateno.service.NotificationListener;
import com.quateno.ttldx.service.LdxWallpaperService;
import com.quateno.utils.Utils_ContactTest;
import com.quateno.ttldx.ui.activity.VideoPlayListActivity;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

/**
 * The home tab's call-show videos on the local server, from AC_Main's first tab.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeVideosTest extends AppTestBase {
    /**
     * Wall-clock time of the last tap in milliseconds. It is static, so the spacing carries over
     * between tests in one JVM. It starts at 0, so the first tap never waits.
     */
    private static long lastTap;

    @Test
    public void job09_recommendedFeedPagesAndSwipes() throws Exception {
        AC_Main main = startMain().get();
        // Index 0 of MainFragment's child fragments is the recommended feed, and index 1 is the
        // category grid.
        RecommendFragment feed = (RecommendFragment) page(main, 0);
        RecyclerView list = feed.getView().findViewById(R.id.recyclerview);
        // The feed's first page holds 10 videos. Ads mixed into the data are not counted, because
        // videos() leaves them out.
        waitFor(() -> videos(feed.data) == 10);

        swipeUp(list);
        // One swipe moves the feed on by one page, so position 1 must be the one playing.
        waitFor(() -> playing(list, 1));
        swipeToEnd(list);
        // Reaching the bottom makes the feed load a further page, so the count rises above the
        // first 10.
        waitFor(() -> videos(feed.data) > 10);
    }

    @Test
    public void job10_categoryGridPagesWrapsFiltersAndOpensThePlayList() throws Exception {
        AC_Main main = startMain().get();
        home(main).mViewPager.setCurrentItem(1);
        CategoryFragment grid = (CategoryFragment) page(main, 1);
        RecyclerView list = grid.getView().findViewById(R.id.recyclerview);
        // The list is read once. The waits below rely on the fragment changing this same list
        // object.
        List<BaseVideoItem> items = field(grid, "mVideoItemList");
        // The "sugarBean" file keeps, under CATEGORY_PAGE plus the category name, the page the
        // grid loads next.
        Utils_SharedPreferences sugarBean = new Utils_SharedPreferences(main, "sugarBean");
        // scenery: 7 videos, 6 a page; the last page is added, then page 1 comes again
        waitFor(() -> videos(items) == 6);
        // Scenery has 7 videos at 6 a page, so page 1 brings 6 and the stored next page becomes 2.
        assertEquals(2, sugarBean.getInt(FinalData.CATEGORY_PAGE + "scenery", 0));
        swipeToEnd(list);
        waitFor(() -> videos(items) == 7);
        // Page 2 adds the seventh video alone, 6 + 1 = 7, and the stored page wraps back to 1.
        assertEquals(1, sugarBean.getInt(FinalData.CATEGORY_PAGE + "scenery", 0));
        swipeToEnd(list);
        // Loading page 1 again replaces the list, so it holds 6 videos once more and the next page
        // is 2 again.
        waitFor(() -> videos(items) == 6 && sugarBean.getInt(FinalData.CATEGORY_PAGE + "scenery", 0) == 2);

        // the filter dialog switches to "pets"
        grid.getView().findViewById(R.id.iv_more).performClick();
        idle();
        // The filter dialog is a child of the grid's fragment manager and is found by its tag.
        FG_VideoCategory_Filter filter = (FG_VideoCategory_Filter) grid.getChildFragmentManager().findFragmentByTag("FG_VideoCategory_Filter");
        GridView categories = filter.getDialog().findViewById(R.id.gv_catelogy);
        waitFor(() -> categories.getAdapter().getCount() == 3);
        // No view is passed to performItemClick; position 1 and id 1 choose the second category.
        categories.performItemClick(null, 1, 1);
        // Besides the new first video, this waits for at least one ad in the list, which the ad
        // search below needs in order to stop.
        waitFor(() -> "v8".equals(items.get(0).getId()) && videos(items) < items.size());

        // a tile after the grid's first ad opens the play list (no ads handed over) on its video,
        // which pages on in the same category
        int ad = 0;
        // Finds the index of the first ad, which may be an express ad or a video ad.
        while (items.get(ad).mExpressAd == null && items.get(ad).mVideoAd == null) {
            ad++;
        }
        BaseVideoItem chosen = items.get(ad + 1);
        list.scrollToPosition(0);
        idle();
        // Adapter positions run 2 ahead of the item list, so the tile of items[ad + 1] sits at ad
        // + 3. For example, with the ad at 3 the chosen video is items[4] and the tile is at
        // position 6.
        tap(list.findViewHolderForAdapterPosition(ad + 3).itemView);
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPlayListActivity.class.getName(), play.getComponent().getClassName());
        VideoPlayListActivity player = start(VideoPlayListActivity.class, play).get();
        RecommendFragment playList = (RecommendFragment) player.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        RecyclerView pages = playList.getView().findViewById(R.id.recyclerview);
        // The play list gets no ads, so the chosen video moves up one place, from ad + 1 to ad.
        // The copy is needed because the lambda cannot capture ad, which the loop changes.
        int shown = ad;
        waitFor(() -> playing(pages, shown));
        assertEquals(chosen, playList.data.get(shown));
        swipeToEnd(pages);
        // Paging on in the same category ends with all 7 of its videos in the play list.
        waitFor(() -> videos(playList.data) == 7);

        // back shows the leave ad; the play list closes with it
        Dialog before = adDialog();
        player.findViewById(R.id.iv_back).performClick();
        waitFor(() -> adDialog() != null && adDialog() != before);
        // While the leave ad shows, the player stays open; it finishes only once the ad is
        // dismissed.
        assertFalse(player.isFinishing());
        adDialog().dismiss();
        waitFor(player::isFinishing);
    }

    @Test
    public void aCategoryPageWithOneVideoShowsWhenTheGridOpensOnIt() throws Exception {
        // scenery's page 2 holds its seventh video alone
        new Utils_SharedPreferences(RuntimeEnvironment.getApplication(), "sugarBean").put(FinalData.CATEGORY_PAGE + "scenery", 2);
        AC_Main main = startMain().get();
        home(main).mViewPager.setCurrentItem(1);
        List<BaseVideoItem> items = field(page(main, 1), "mVideoItemList");
        waitFor(() -> videos(items) == 1);
    }

    @Test
    public void job11_setCallShowForAllStoresTheDefaultAndFlagsTheTile() throws Exception {
        ActivityController<AC_Main> controller = startHome();
        AC_Main main = controller.get();
        RecommendFragment feed = (RecommendFragment) page(main, 0);
        BaseVideoItem video = feed.data.get(0);
        grantCallShowPermissionsButOverlay();
        CallShowRingDialogFragment dialog = openSetDialog(feed, R.id.tv_set_show);

        // without the overlay permission the permission page opens for this setting
        tap(dialog.getDialog().findViewById(R.id.tv_action));
        Intent check = shadowOf(main).getNextStartedActivity();
        assertEquals(FG_PermissionCheckHomePage.class.getName(), check.getStringExtra(AC_ContainFGBase.FRAGMENT_NAME));
        ActivityController<AC_PermissionCheck> checkPage = start(AC_PermissionCheck.class, check);
        // The home activity is paused and stopped as it would be under the check page.
        controller.pause().stop();
        // granted in the system's page, the user comes back to the permission page, which closes
        ShadowSettings.setCanDrawOverlays(true);
        // Pausing and resuming the check page stands for the user coming back from the system
        // page, now with the overlay granted.
        checkPage.pause().resume();
        idle();
        assertTrue(checkPage.get().isFinishing());
        // The home screen comes back after the check page finished; the checks below read what has
        // been stored by then.
        controller.restart().resume();
        idle();

        Utils_SharedPreferences user = new Utils_SharedPreferences(main, "USER_INFO");
        assertEquals(video.getId(), user.getString(FinalData.DEFAULT_VIDEO_ID, ""));
        assertEquals(video.getVideoUrl(), user.getString(FinalData.DEFAULT_VIDEO_URL, ""));
        assertEquals(video.getName(), user.getString(FinalData.DEFAULT_VIDEO_NAME, ""));
        // Once set, the set dialog is gone and the success dialog has been added in its place.
        assertNull(feed.getChildFragmentManager().findFragmentByTag(CallShowRingDialogFragment.TAG));
        assertNotNull(feed.getChildFragmentManager().findFragmentByTag("FuncSetSuccessDialogFragment"));
        // the grid flags the video as the current call show
        home(main).mViewPager.setCurrentItem(1);
        CategoryFragment grid = (CategoryFragment) page(main, 1);
        List<BaseVideoItem> items = field(grid, "mVideoItemList");
        RecyclerView list = grid.getView().findViewById(R.id.recyclerview);
        // The same 2-place offset as between the grid's item list and its adapter.
        int position = items.indexOf(video) + 2;
        list.scrollToPosition(position);
        idle();
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ll_theme_flag).getVisibility());
    }

    @Test
    public void job12_setCallShowForChosenContactsStoresTheVideoForEach() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The contacts authority is served by the test provider from Utils_ContactTest, whose rows
        // the select page lists.
        Robolectric.setupContentProvider(Utils_ContactTest.ContactsProvider.class, ContactsContract.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        grantCallShowPermissionsButOverlay();
        // The overlay is granted as well this time, so no permission page comes between the dialog
        // and the contact choice.
        ShadowSettings.setCanDrawOverlays(true);
        ActivityController<AC_Main> controller = startHome();
        RecommendFragment feed = (RecommendFragment) page(controller.get(), 0);
        BaseVideoItem video = feed.data.get(0);
        CallShowRingDialogFragment dialog = openSetDialog(feed, R.id.tv_set_show);

        tap(dialog.getDialog().findViewById(R.id.tv_specified_contact));
        Intent select = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(FG_SelectContact.class.getName(), select.getStringExtra(AC_ContainFGBase.FRAGMENT_NAME));
        ActivityController<AC_ContainFGBase> selectPage = start(AC_ContainFGBase.class, select);
        controller.pause().stop();
        // the phone's contacts A–Z: section A, ann, section B, Bob
        ListView rows = selectPage.get().findViewById(R.id.pinnedSectionListView);
        // Four rows: the section headers sit at 0 and 2, and the contacts at 1 and 3. Lower-case
        // "ann" sorts under A ahead of "Bob".
        waitFor(() -> rows.getAdapter().getCount() == 4);
        assertEquals("ann", ((BN_Contact_Show) rows.getAdapter().getItem(1)).getData().getName());
        assertEquals("Bob", ((BN_Contact_Show) rows.getAdapter().getItem(3)).getData().getName());
        selectPage.get().findViewById(R.id.tv_sure).performClick();
        // Pressing sure with no contact chosen gives this hint toast, and the page does not close.
        assertEquals(app.getString(R.string.select_contact_hint_4), ShadowToast.getTextOfLatestToast());
        idle();
        rows.performItemClick(null, 1, 1);
        rows.performItemClick(null, 3, 3);
        selectPage.get().findViewById(R.id.tv_sure).performClick();
        idle();
        assertTrue(selectPage.get().isFinishing());
        controller.restart().resume();
        idle();

        // 11 and 12 are the contact ids the two selected rows are stored under in the app's
        // database.
        for (String contactId : new String[]{"11", "12"}) {
            assertEquals(video.getId(), storedContact(contactId).getVideoId());
            assertEquals(video.getVideoUrl(), storedContact(contactId).getVideoUrl());
        }
        assertNull(feed.getChildFragmentManager().findFragmentByTag(CallShowRingDialogFragment.TAG));
    }

    @Test
    public void job13_videoSoundAsRingtoneForAllAndForAContact() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Ringtone files are inserted through this provider, so inserted records their content
        // Uris.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        Robolectric.setupContentProvider(Utils_ContactTest.ContactsProvider.class, ContactsContract.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        AC_Main main = startHome().get();
        RecommendFragment feed = (RecommendFragment) page(main, 0);
        BaseVideoItem video = feed.data.get(0);

        // without write-settings permission the system page opens; allowed there, back sets the
        // video's sound as the phone's ringtone
        setCanWriteSettings(false);
        CallShowRingDialogFragment dialog = openSetDialog(feed, R.id.tv_set_ring);
        tap(dialog.getDialog().findViewById(R.id.tv_action));
        Intent settings = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
        // The permission is granted before the result arrives. The result code is RESULT_CANCELED,
        // and the outcome follows the permission state set just before.
        setCanWriteSettings(true);
        shadowOf(main).receiveResult(settings, Activity.RESULT_CANCELED, null);
        Utils_SharedPreferences user = new Utils_SharedPreferences(app, "USER_INFO");
        waitFor(() -> video.getName().equals(user.getString(FinalData.DEFAULT_SOUND_NAME, "")));
        assertTrue(user.getBoolean(FinalData.DEFAULT_SOUND_PLAY, false));
        // The phone's default ringtone is the first row inserted into MediaProvider.
        assertEquals(Uri.parse(MediaProvider.inserted.get(0)), RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));

        // for a chosen contact, the sound becomes the contact's own ring
        dialog = openSetDialog(feed, R.id.tv_set_ring);
        tap(dialog.getDialog().findViewById(R.id.tv_specified_contact));
        ActivityController<AC_ContainFGBase> selectPage = start(AC_ContainFGBase.class, shadowOf(main).getNextStartedActivity());
        ListView rows = selectPage.get().findViewById(R.id.pinnedSectionListView);
        waitFor(() -> rows.getAdapter().getCount() == 4);
        // Row 3 is Bob, whose id in the app's database is 12.
        rows.performItemClick(null, 3, 3);
        selectPage.get().findViewById(R.id.tv_sure).performClick();
        waitFor(() -> "设置来电铃声成功！".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> video.getName().equals(storedContact("12").getSoundName()));
        assertTrue(storedContact("12").isDisplaySound());

        // over the play list too; refused there, back gives the toast
        setCanWriteSettings(false);
        // Opens the play list at position 0 of the "pets" category, as the grid would.
        VideoPlayListActivity.actionVideoPlay(main, 0, false, "pets");
        VideoPlayListActivity player = start(VideoPlayListActivity.class, shadowOf(main).getNextStartedActivity()).get();
        RecommendFragment playList = (RecommendFragment) player.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        waitFor(() -> playing(playList.getView().findViewById(R.id.recyclerview), 0));
        tap(openSetDialog(playList, R.id.tv_set_ring).getDialog().findViewById(R.id.tv_action));
        settings = shadowOf(player).getNextStartedActivityForResult().intent;
        // The permission is still refused when the result comes back, so the failure toast shows.
        shadowOf(player).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals("设置权限失败，请重新设置！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void job14_videoAsLiveWallpaperOpensTheSystemChooser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AC_Main main = startHome().get();
        RecommendFragment feed = (RecommendFragment) page(main, 0);
        RecyclerView list = feed.getView().findViewById(R.id.recyclerview);

        // Earlier started services are cleared, so the next one seen is the one started by this
        // tap.
        shadowOf(app).clearStartedServices();
        tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_set_wallpaper));
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        Intent request = shadowOf(app).getNextStartedService();
        assertEquals(LdxWallpaperService.class.getName(), request.getComponent().getClassName());
        // the downloaded video is where the wallpaper service reads it
        String path = new Utils_SharedPreferences(app, FinalData.SP_EXPORT_FILE).getString(FinalData.SP_KEY_FIRST_SET_FILEPATH, "");
        // A non-empty file at the stored path shows the download finished before the service was
        // started.
        assertTrue(new File(path).length() > 0);
        // not yet the wallpaper: the service opens the system's live-wallpaper page on itself
        Robolectric.buildService(LdxWallpaperService.class, request).create().startCommand(0, 1);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        // The chooser's extra names the wallpaper service itself as the live wallpaper to pick.
        assertEquals(new ComponentName(app, LdxWallpaperService.class),
                chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }

    @Test
    public void job15_likeAndCollectShowsUnderCollectionsUntilUncollected() throws Exception {
        ActivityController<AC_Main> controller = startHome();
        AC_Main main = controller.get();
        RecommendFragment feed = (RecommendFragment) page(main, 0);
        BaseVideoItem video = feed.data.get(0);
        List<BaseVideoItem> grid = field(page(main, 1), "mVideoItemList");
        // BaseVideoItem equality matches the feed's video in the grid; tile is the grid's own
        // object, whose fields the grid updates.
        waitFor(() -> grid.contains(video));
        BaseVideoItem tile = grid.get(grid.indexOf(video));
        // Like count before the tap, read from the server.
        int likes = serverStatus(video.getId()).get("likeCount").getAsInt();
        assertEquals("0", serverStatus(video.getId()).get("collected").getAsString());

        RecyclerView list = feed.getView().findViewById(R.id.recyclerview);
        // One tap on the like button both likes and collects the video.
        tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_like));
        waitFor(() -> tile.collected);
        JsonObject status = serverStatus(video.getId());
        assertEquals("1", status.get("like").getAsString());
        assertEquals("1", status.get("collected").getAsString());
        assertEquals(likes + 1, status.get("likeCount").getAsInt());
        // The tile keeps likeCount as a string.
        assertEquals(String.valueOf(likes + 1), tile.likeCount);

        // My → Collections → call shows
        main.findViewById(R.id.ll_tab_5).performClick();
        idle();
        // The My tab's fragment is the first FG_My among the activity's fragments.
        FG_My my = (FG_My) main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof FG_My).findFirst().get();
        my.getView().findViewById(R.id.ll_collect).performClick();
        AC_ContainFGBase collections = start(AC_ContainFGBase.class, shadowOf(main).getNextStartedActivity()).get();
        // FG_Show_Collect sits one level down, as a child of a fragment in the collections
        // activity.
        Fragment shows = collections.getSupportFragmentManager().getFragments().stream()
                .flatMap(f -> f.getChildFragmentManager().getFragments().stream())
                .filter(f -> f instanceof FG_Show_Collect).findFirst().get();
        List<BaseVideoItem> collected = field(shows, "mVideoItemList");
        waitFor(() -> collected.size() == 1);
        assertEquals(video, collected.get(0));

        // its play list un-collects it, and it leaves the collections
        RecyclerView collectedList = shows.getView().findViewById(R.id.recyclerview);
        // Position 2 is the first collected video, after the same 2 leading adapter positions as
        // in the grid.
        tap(collectedList.findViewHolderForAdapterPosition(2).itemView);
        VideoPlayListActivity player = start(VideoPlayListActivity.class, shadowOf(collections).getNextStartedActivity()).get();
        RecommendFragment playList = (RecommendFragment) player.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        RecyclerView pages = playList.getView().findViewById(R.id.recyclerview);
        waitFor(() -> playing(pages, 0));
        // Tapping like again in the play list un-likes and un-collects it, which empties the
        // collections list and takes the tile's count back by one.
        tap(pages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_like));
        waitFor(collected::isEmpty);
        assertEquals("0", serverStatus(video.getId()).get("collected").getAsString());
        assertEquals(String.valueOf(likes), tile.likeCount);
    }

    @Test
    public void job16_newbieGuidesShowOnceAndStoreTheirFlags() throws Exception {
        Utils_SharedPreferences user = new Utils_SharedPreferences(RuntimeEnvironment.getApplication(), "USER_INFO");
        AC_Main main = startHome().get();
        RecommendFragment feed = (RecommendFragment) page(main, 0);
        // the first start: the "set call show" guide over the feed, whose button opens the set dialog
        FG_Guide_Transparent_Dialog guide = (FG_Guide_Transparent_Dialog) feed.getChildFragmentManager().findFragmentByTag("FG_Guide_Transparent_Dialog");
        assertTrue(guide.getDialog().isShowing());
        // The flag is stored as soon as the guide shows, before it is dismissed.
        assertTrue(user.getBoolean(FinalData.GUIDE_TRANSPARENT_1, false));
        // The guide's image button both closes the guide and opens the set dialog.
        guide.getDialog().findViewById(R.id.iv_guide).performClick();
        idle();
        assertNull(feed.getChildFragmentManager().findFragmentByTag("FG_Guide_Transparent_Dialog"));
        assertNotNull(feed.getChildFragmentManager().findFragmentByTag(CallShowRingDialogFragment.TAG));
        // the first play list: the colour guide
        for (int i = 0; i < 2; i++) {
            VideoPlayListActivity.actionVideoPlay(main, 0, false, "pets");
            VideoPlayListActivity player = start(VideoPlayListActivity.class, shadowOf(main).getNextStartedActivity()).get();
            Fragment playList = player.getSupportFragmentManager().findFragmentById(R.id.frame_container);
            assertEquals(i == 0, playList.getChildFragmentManager().findFragmentByTag("FG_Guide_Transparent_Dialog") != null);
            assertTrue(user.getBoolean(FinalData.GUIDE_TRANSPARENT_4, false));
        }
        // the tab hint and the switch-video hint store theirs as they show
        int[] types = {1, 4};
        String[] flags = {FinalData.GUIDE_TRANSPARENT_3, FinalData.GUIDE_TRANSPARENT_5};
        for (int i = 0; i < types.length; i++) {
            FG_Guide_Transparent_Dialog hint = new FG_Guide_Transparent_Dialog();
            hint.setArguments(FG_Guide_Transparent_Dialog.createBundle(types[i]));
            // Each hint gets its own tag, so the second is added next to the first.
            hint.show(main.getSupportFragmentManager(), "hint" + i);
            idle();
            assertTrue(user.getBoolean(flags[i], false));
        }
        // the next start shows no guide on the feed
        AC_Main again = start(AC_Main.class, null).get();
        idle();
        assertNull(page(again, 0).getChildFragmentManager().findFragmentByTag("FG_Guide_Transparent_Dialog"));
    }

    /** The like and collect state of a video on the server, for the app's user. */
    private static JsonObject serverStatus(String videoId) throws IOException {
        // The request carries the logged-in user's token from "USER_INFO"; with none stored it
        // sends an empty header.
        String token = new Utils_SharedPreferences(RuntimeEnvironment.getApplication(), "USER_INFO").getString(FinalData.TOKEN, "");
        Request request = new Request.Builder().url(server + "/ttldx/api/home/like/status?id=" + videoId).header("token", token).build();
        // try-with-resources closes the response. The returned "data" object has "like" and
        // "collected" as strings and "likeCount" as a number.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject().getAsJsonObject("data");
        }
    }

    /**
     * The phone's media store as far as the ringtone code uses it: a new audio file gets a row
     * (its content Uri is kept), which plays as audio.
     */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static, so the test reads the same list the provider fills. It is cleared in onCreate,
         * so each registration starts empty.
         */
        static final List<String> inserted = new ArrayList<>();

        @Override
        public boolean onCreate() {
            inserted.clear();
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Every query gives an empty cursor with only the _ID column, so a lookup for an
            // existing row never finds one.
            return new MatrixCursor(new String[]{MediaStore.MediaColumns._ID});
        }

        @Override
        public String getType(Uri uri) {
            // Every Uri reports the audio type, whatever row it names.
            return "audio/mp4";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Ids count from 1 in insert order: the first insert under a Uri gives Uri/1, and the
            // second gives Uri/2.
            Uri row = ContentUris.withAppendedId(uri, inserted.size() + 1);
            inserted.add(row.toString());
            return row;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            // Nothing is stored to remove; no rows are reported deleted.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            // Nothing is stored to change; no rows are reported updated.
            return 0;
        }
    }

    /** The contact's row in the app's database. */
    private static BN_Contact_Info storedContact(String contactId) throws Exception {
        List<BN_Contact_Info> row = new ArrayList<>();
        // The lookup answers through a callback, so the row is collected into the list and waited
        // for.
        ContactInfoImpl.getInstance(QuatenoDatabase.getInstance(RuntimeEnvironment.getApplication())).getContactById(contactId, row::add);
        waitFor(() -> !row.isEmpty());
        // The first row delivered is returned.
        return row.get(0);
    }

    /** The user's answer in the system's "modify system settings" page. */
    private static void setCanWriteSettings(boolean granted) {
        Application app = RuntimeEnvironment.getApplication();
        // MODE_ERRORED stands for the user refusing in the system page, and MODE_ALLOWED for
        // allowing.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(),
                app.getPackageName(), granted ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    /** The app's first start, on to the home feed with its first video playing. */
    private ActivityController<AC_Main> startHome() throws Exception {
        ActivityController<AC_Main> controller = startMain();
        RecyclerView list = page(controller.get(), 0).getView().findViewById(R.id.recyclerview);
        // Position 0 playing means the feed has loaded and its first video has shown a frame.
        waitFor(() -> playing(list, 0));
        return controller;
    }

    /**
     * The call-show permissions that the user has granted before (notification access and the
     * two pages the app can't check), all but the overlay.
     */
    private static void grantCallShowPermissionsButOverlay() {
        Application app = RuntimeEnvironment.getApplication();
        // Android lists granted notification access in this secure setting as flattened component
        // names.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationListener.class).flattenToString());
        // Flags the app stores after the user has visited the locked-screen and floating-window
        // pages.
        new Utils_SharedPreferences(app, "USER_INFO").put(FinalData.LOCKED_SHOW_PERMISSION, true);
        new Utils_SharedPreferences(app, "USER_INFO").put(FinalData.UP_FLOW_PERMISSION, true);
    }

    /** Taps a set button of the video on screen, which opens the set dialog. */
    private static CallShowRingDialogFragment openSetDialog(RecommendFragment feed, int button) throws InterruptedException {
        RecyclerView list = feed.getView().findViewById(R.id.recyclerview);
        // Only the video at position 0 is used. The cast result is null if no dialog was added
        // under the tag.
        tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(button));
        return (CallShowRingDialogFragment) feed.getChildFragmentManager().findFragmentByTag(CallShowRingDialogFragment.TAG);
    }

    /** The launcher's start: the splash runs on to AC_Main (logged in on the local server). */
    private ActivityController<AC_Main> startMain() throws Exception {
        LaunchActivity launch = startFromLauncher();
        // The splash must finish first; the next started activity is then the intent for AC_Main.
        waitFor(launch::isFinishing);
        ActivityController<AC_Main> main = start(AC_Main.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        idle();
        return main;
    }

    /** The videos in a list, without the ads placed between them. */
    private static long videos(List<BaseVideoItem> items) {
        // An item counts as an ad if either of its ad fields is set.
        return items.stream().filter(item -> item.mExpressAd == null && item.mVideoAd == null).count();
    }

    /** The user's swipe up over the list, which then comes to rest. */
    private static void swipeUp(RecyclerView list) {
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        // The gesture starts at 80% of the height. Each of 5 moves goes up y/8, 5y/8 in all. For a
        // list 1000 high: from 800 to 300, half the height.
        float y = list.getHeight() * 0.8f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * y / 8, 0));
        }
        // The up event repeats the last move's point, 60 ms after down, so the fling speed follows
        // the moves.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y - 5 * y / 8, 0));
        // Two seconds of main-looper time let the fling and any snap settle before the next check.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
    }

    /** A tap half a second (of real time, as ClickUtil counts) after the one before. */
    private static void tap(View view) throws InterruptedException {
        // Sleeps only for what is left of 510 ms. For example, lastTap 1000 and now 1200 sleeps
        // 310; a later time sleeps 0.
        Thread.sleep(Math.max(0, lastTap + 510 - System.currentTimeMillis()));
        view.performClick();
        lastTap = System.currentTimeMillis();
        idle();
    }

    /** Swipes up until the list is at its bottom. */
    private static void swipeToEnd(RecyclerView list) {
        // A do-while swipes at least once, even at the bottom. New pages loaded during the swipes
        // keep the loop going until none can scroll further.
        do {
            swipeUp(list);
        } while (list.canScrollVertically(1));
    }

    private static MainFragment home(AC_Main main) {
        // get() throws if AC_Main holds no MainFragment.
        return (MainFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MainFragment).findFirst().get();
    }

    private static Fragment page(AC_Main main, int index) {
        // Depends on the order the pages were added to MainFragment.
        return home(main).getChildFragmentManager().getFragments().get(index);
    }

    /** A private field of the app's page, where the page keeps its list. */
    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the owner's own class, not its superclasses, and throws
        // if the name is absent.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    /** The one video view sits in the page at position, whose cover is gone (first frame shown). */
    private static boolean playing(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Null when the position is not laid out. The video view must be the item view's first
        // child, and the cover must be gone.
        return holder != null && ((ViewGroup) holder.itemView).getChildAt(0) instanceof TXCloudVideoView
                && holder.itemView.findViewById(R.id.iv_cover).getVisibility() == View.GONE;
    }
}
