package com.quateno.activity.ring;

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
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.common.android.library_common.devDownload.DL_Util;
import com.common.android.library_common.fragment.utils.FinalData;
import com.common.android.library_common.util_common.Utils_SharedPreferences;
import com.common.android.library_common.util_ui.AC_ContainFGBase;
import com.dewu.cjldx.R;
import com.google.gson.JsonObject;
import com.quateno.AppTestBase;
import com.quateno.activity.AC_Main;
import com.quateno.activity.LaunchActivity;
import com.quateno.bean.ring.BN_Ring;
import com.quateno.h5.AC_H5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Jobs 34-39 and 49: the ring tab's lists, their quick entries, setting a ring as the phone's
 * ringtone or alarm after the reward gate, the colour ring page and collecting a ring, on the local
 * server and the ad stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class RingJobsTest extends AppTestBase {

    @Test
    public void job34_ringTabBrowsesCategoriesAndPreviewsARing() throws Exception {
        AC_Main main = mainScreen().get();
        FG_RingList_V2 pop = ringTab(main);
        FG_RingHomePage home = (FG_RingHomePage) pop.getParentFragment();
        ViewPager pager = home.getView().findViewById(R.id.vp_ring_page);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("搞笑", pager.getAdapter().getPageTitle(2));
        assertEquals("r1", pop.adapter.getData().get(0).getId());

        // the filter dialog jumps to the third category
        home.getView().findViewById(R.id.iv_more).performClick();
        idle();
        FG_RingCategory_Filter filter = (FG_RingCategory_Filter) home.getChildFragmentManager().findFragmentByTag("FG_RingCategory_Filter");
        GridView grid = filter.getDialog().findViewById(R.id.gv_catelogy);
        waitFor(() -> grid.getAdapter().getCount() == 3);
        grid.performItemClick(null, 2, 2);
        idle();
        assertEquals(2, pager.getCurrentItem());
        FG_RingList_V2 fun = page(home, 2);
        waitFor(() -> fun.adapter.getItemCount() > 20);

        // feed ads: the top one in the second row, then one after every adSpacing rings
        List<BN_Ring> rows = fun.adapter.getData();
        assertTrue(fun.adSpacing > 0);
        for (int i = 0; i < rows.size(); i++) {
            assertEquals("row " + i, i % (fun.adSpacing + 1) == 1, rows.get(i).mExpressAd != null);
        }
        // scrolled to its end, the list loads the next and last page
        RecyclerView list = fun.getView().findViewById(R.id.recyclerview);
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor(() -> "r34".equals(rows.get(rows.size() - 1).getId()));
        assertFalse(fun.loadMoreFooterView.canLoadMore());

        // a tap plays the ring with its progress, another pauses it, a third goes on
        list.scrollToPosition(0);
        idle();
        BN_Ring ring = rows.get(0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ring.getAudioUrl()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        row(fun, 0).findViewById(R.id.ll_ring_content).performClick();
        idle();
        assertTrue(fun.mediaPlayer.isPlaying());
        waitFor(() -> ring.getCurrDuration() > 0);
        assertEquals(View.VISIBLE, row(fun, 0).findViewById(R.id.progressview).getVisibility());
        row(fun, 0).findViewById(R.id.ll_ring_content).performClick();
        idle();
        assertFalse(fun.mediaPlayer.isPlaying());
        row(fun, 0).findViewById(R.id.ll_ring_content).performClick();
        idle();
        assertTrue(fun.mediaPlayer.isPlaying());
        // another bottom tab stops it
        main.findViewById(R.id.ll_tab_5).performClick();
        idle();
        assertFalse(fun.mediaPlayer.isPlaying());
    }

    @Test
    public void job35_quickEntriesOpenTheTitledListOfTheirType() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AC_Main main = mainScreen().get();
        FG_RingList_V2 pop = ringTab(main);
        View header = ((RecyclerView) pop.getView().findViewById(R.id.recyclerview)).findViewHolderForAdapterPosition(1).itemView;

        header.findViewById(R.id.ll_set_video_ring).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());

        int[] entries = {R.id.ll_set_phone_ring, R.id.ll_set_ring, R.id.ll_set_naozhong};
        int[] titles = {R.string.ring_hint_1, R.string.ring_hint_2, R.string.ring_hint_3};
        // the one button of the type beside 收藏
        int[] buttons = {R.id.ll_set_phone_ring, R.id.ll_set_ring, R.id.ll_set_naozhong};
        for (int type = 0; type < 3; type++) {
            header.findViewById(entries[type]).performClick();
            FG_RingList_V2 list = filterList(shadowOf(app).getNextStartedActivity());
            assertEquals(type, list.type);
            assertEquals(app.getString(titles[type]),
                    ((TextView) list.getView().findViewById(com.common.android.library_common.R.id.library_head_title)).getText().toString());
            waitFor(() -> list.adapter.getItemCount() > 0);
            View row = row(list, 0);
            for (int button : buttons) {
                assertEquals(button == buttons[type], row.findViewById(button).getVisibility() == View.VISIBLE);
            }
            assertEquals(View.VISIBLE, row.findViewById(R.id.ll_set_collect).getVisibility());
        }
    }

    @Test
    public void job36_setPhoneRingtone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MediaStoreProvider media = Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        writeSettings(AppOpsManager.MODE_ERRORED);
        ActivityController<AC_Main> main = mainScreen();
        FG_RingList_V2 pop = ringTab(main.get());
        BN_Ring ring = pop.adapter.getData().get(0);
        row(pop, 0).findViewById(R.id.ll_set_phone_ring).performClick();
        watchRewardVideo(main, pop.getParentFragmentManager());

        // without write-settings the Settings page opens, with its hint
        ShadowActivity.IntentForResult settings = shadowOf(main.get()).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.intent.getAction());
        assertEquals(app.getString(R.string.hint_msg_12), ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        // back from it still without: a toast, nothing set
        shadowOf(main.get()).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertEquals("次功能需要修改系统设置权限，否则无法正常使用!", ShadowToast.getTextOfLatestToast());
        // allowed there: the ring is downloaded and becomes the phone's ringtone
        writeSettings(AppOpsManager.MODE_ALLOWED);
        shadowOf(main.get()).receiveResult(settings.intent, Activity.RESULT_OK, null);
        waitFor(() -> RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE) != null);
        ContentValues set = media.row(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
        assertEquals(ring.getTitle(), set.getAsString(MediaStore.MediaColumns.TITLE));
        assertTrue(set.getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));
        Utils_SharedPreferences user = new Utils_SharedPreferences(app, "USER_INFO");
        assertEquals(ring.getTitle(), user.getString(FinalData.DEFAULT_SOUND_NAME, ""));
        assertEquals(set.getAsString(MediaStore.MediaColumns.DATA), user.getString(FinalData.DEFAULT_SOUND_URL, ""));
        File[] downloads = new File(DL_Util.FILE_PATH, FinalData.FILE_RING).listFiles((dir, name) -> name.endsWith(".acc"));
        assertEquals(1, downloads.length);
        assertTrue(Files.readAllBytes(downloads[0].toPath()).length > 44);
        assertEquals(Files.readAllBytes(downloads[0].toPath()).length, new File(set.getAsString(MediaStore.MediaColumns.DATA)).length());
        // the content log reaches the server and the success dialog shows
        waitFor(() -> localServer().kept("contentLog").size() == 1);
        JsonObject log = localServer().kept("contentLog").get(0);
        assertEquals("RBT", log.get("contentType").getAsString());
        assertEquals(ring.getId(), log.get("contentId").getAsString());
        assertNotNull(pop.getParentFragmentManager().findFragmentByTag("FuncSetSuccessDialogFragment"));
    }

    /** The host's media store: keeps the inserted rows; a row's type is its MIME_TYPE. */
    public static class MediaStoreProvider extends ContentProvider {
        private final List<ContentValues> rows = new ArrayList<>();

        ContentValues row(Uri uri) {
            return rows.get((int) ContentUris.parseId(uri) - 1);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return new MatrixCursor(new String[]{MediaStore.MediaColumns._ID});
        }

        @Override
        public String getType(Uri uri) {
            return row(uri).getAsString(MediaStore.MediaColumns.MIME_TYPE);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** The user's write-settings grant, as the Settings page leaves it. */
    private static void writeSettings(int mode) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), mode);
    }

    /**
     * The count-down dialog runs out, the reward video plays through the stand-in and the user
     * closes it; the screen under it pauses and resumes as under a full-screen video.
     */
    private static void watchRewardVideo(ActivityController<? extends Activity> screen, FragmentManager fm) throws Exception {
        idle();
        assertNotNull(fm.findFragmentByTag("AdCountDownDialogFragment"));
        Utils_SharedPreferences adInfo = new Utils_SharedPreferences(RuntimeEnvironment.getApplication(), "AD_INFO");
        waitFor(() -> fm.findFragmentByTag("AdCountDownDialogFragment") == null);
        waitFor(() -> !adInfo.getString("AD_RING_TIME", "").isEmpty() || !adInfo.getString("AD_ALARM_CLOCK_TIME", "").isEmpty());
        screen.pause();
        ShadowDialog.getLatestDialog().dismiss();
        screen.resume();
        idle();
    }

    /** The ring list that AC_ContainFGBase shows for the intent. */
    private static FG_RingList_V2 filterList(Intent intent) {
        assertEquals(FG_RingList_By_Filter.class.getName(), intent.getStringExtra(AC_ContainFGBase.FRAGMENT_NAME));
        AC_ContainFGBase page = Robolectric.buildActivity(AC_ContainFGBase.class, intent).setup().get();
        idle();
        return (FG_RingList_V2) page.getSupportFragmentManager().findFragmentById(com.common.android.library_common.R.id.library_fragment_container);
    }

    /** The ring tab's first category list, loaded. */
    private static FG_RingList_V2 ringTab(AC_Main main) throws Exception {
        main.findViewById(R.id.ll_tab_4).performClick();
        idle();
        String tag = main.getResources().getStringArray(R.array.tab_fragment_tag)[3];
        FG_RingHomePage home = (FG_RingHomePage) main.getSupportFragmentManager().findFragmentByTag(tag);
        ViewPager pager = home.getView().findViewById(R.id.vp_ring_page);
        waitFor(() -> pager.getAdapter().getCount() > 0);
        FG_RingList_V2 list = page(home, 0);
        waitFor(() -> list.adapter.getItemCount() > 0);
        return list;
    }

    private static FG_RingList_V2 page(FG_RingHomePage home, int pos) {
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (f instanceof FG_RingList_No_Indicator && ((FG_RingList_V2) f).pagePos == pos) {
                return (FG_RingList_V2) f;
            }
        }
        throw new AssertionError("no page " + pos);
    }

    /** The view of the list's row at pos (its adapter's position). */
    private static View row(FG_RingList_V2 list, int pos) {
        RecyclerView recycler = list.getView().findViewById(R.id.recyclerview);
        return recycler.findViewHolderForAdapterPosition(pos + 2).itemView;
    }

    /** The launcher starts the app; the splash runs on to AC_Main. */
    private static ActivityController<AC_Main> mainScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, LaunchActivity.class.getName());
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, launcher).setup().get();
        waitFor(() -> launch.isFinishing());
        ActivityController<AC_Main> main = Robolectric.buildActivity(AC_Main.class, shadowOf(app).getNextStartedActivity()).setup();
        idle();
        return main;
    }
}
