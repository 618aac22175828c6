/*
 * Drives the ring tab end to end under Robolectric. Each test starts the app through mainScreen,
 * opens the ring tab with ringTab, taps buttons in a row found by row, and then checks what
 * follows: started intents, dialogs, toasts, shared preferences, rows inserted into
 * MediaStoreProvider and content logs kept by the server. mainScreen, ringTab, row and
 * writeSettings are package-visible, and RewardGateAdErrorTest reuses them. The order of steps
 * matters. Permissions and the write-settings mode are set before the tap. The screen is paused,
 * the ad dialog dismissed and the screen resumed in that order, because the held set only
 * continues after the video closes.
 */
package com.quateno.activity.ring;

import static org.junit.Assert.assertArrayEquals;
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
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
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

import pub.devrel.easypermissions.AppSettingsDialogHolderActivity;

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
import java.util.Arrays;
import java.util.List;

/**
 * The ring tab's lists, their quick entries, setting a ring as the phone's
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
        // The category count and the third page's title are whatever the app loads in this
        // environment; index 2 is the third category.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("搞笑", pager.getAdapter().getPageTitle(2));
        assertEquals("r1", pop.adapter.getData().get(0).getId());

        // the filter dialog jumps to the third category
        home.getView().findViewById(R.id.iv_more).performClick();
        idle();
        FG_RingCategory_Filter filter = (FG_RingCategory_Filter) home.getChildFragmentManager().findFragmentByTag("FG_RingCategory_Filter");
        GridView grid = filter.getDialog().findViewById(R.id.gv_catelogy);
        waitFor(() -> grid.getAdapter().getCount() == 3);
        // No row view is passed; both the position and the id are 2, so the dialog's click handler
        // has to select the third category from those values alone.
        grid.performItemClick(null, 2, 2);
        idle();
        assertEquals(2, pager.getCurrentItem());
        // page matches on each fragment's own pagePos, not on the pager's child order, so it finds
        // the right list even if fragments were added in another order.
        FG_RingList_V2 fun = page(home, 2);
        // Waiting for more than 20 items makes sure several spacing periods exist, so the
        // ad-placement loop below checks more than one ad row.
        waitFor(() -> fun.adapter.getItemCount() > 20);

        // feed ads: the top one in the second row, then one after every adSpacing rings
        List<BN_Ring> rows = fun.adapter.getData();
        assertTrue(fun.adSpacing > 0);
        for (int i = 0; i < rows.size(); i++) {
            // Each data row has an ad exactly when i mod (adSpacing + 1) is 1. With adSpacing 5
            // the period is 6, so rows 1, 7, 13 … hold an express ad and every other row, row 0
            // included, holds none. Both directions are asserted.
            assertEquals("row " + i, i % (fun.adSpacing + 1) == 1, rows.get(i).mExpressAd != null);
        }
        // scrolled to its end, the list loads the next and last page
        RecyclerView list = fun.getView().findViewById(R.id.recyclerview);
        // Scrolling to the last adapter item triggers load-more. The wait ends when the last data
        // row is r34, and canLoadMore being false then shows that no further page is expected.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor(() -> "r34".equals(rows.get(rows.size() - 1).getId()));
        assertFalse(fun.loadMoreFooterView.canLoadMore());

        // a tap plays the ring with its progress, another pauses it, a third goes on
        list.scrollToPosition(0);
        // Scrolling back to the top and idling binds row 0 again; row() relies on
        // findViewHolderForAdapterPosition, which only finds holders that are laid out.
        idle();
        BN_Ring ring = rows.get(0);
        // ShadowMediaPlayer only plays sources it has been told about. This registers the ring's
        // URL with a 3000 ms duration and no preparation delay, so the tap can start playback.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ring.getAudioUrl()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        row(fun, 0).findViewById(R.id.ll_ring_content).performClick();
        idle();
        assertTrue(fun.mediaPlayer.isPlaying());
        // A current duration above zero shows that the progress updates are running, not only that
        // play was called.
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

        // The video-ring entry starts no activity, so the next started activity is null.
        header.findViewById(R.id.ll_set_video_ring).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());

        // entries, titles and buttons are parallel arrays indexed by type 0..2. The header entry
        // and the row button of a type share the same view id.
        int[] entries = {R.id.ll_set_phone_ring, R.id.ll_set_ring, R.id.ll_set_naozhong};
        int[] titles = {R.string.ring_hint_1, R.string.ring_hint_2, R.string.ring_hint_3};
        // the one button of the type beside 收藏
        int[] buttons = {R.id.ll_set_phone_ring, R.id.ll_set_ring, R.id.ll_set_naozhong};
        for (int type = 0; type < 3; type++) {
            header.findViewById(entries[type]).performClick();
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals(FG_RingList_By_Filter.class.getName(), intent.getStringExtra(AC_ContainFGBase.FRAGMENT_NAME));
            // listOf casts the container's fragment to FG_RingList_V2, so the filtered list must
            // be an FG_RingList_V2 whose type field equals the entry's index.
            FG_RingList_V2 list = listOf(open(intent).get());
            assertEquals(type, list.type);
            assertEquals(app.getString(titles[type]),
                    ((TextView) list.getView().findViewById(com.common.android.library_common.R.id.library_head_title)).getText().toString());
            waitFor(() -> list.adapter.getItemCount() > 0);
            View row = row(list, 0);
            // Among the three type buttons, only the one matching the list's type is visible; for
            // type 0, only ll_set_phone_ring.
            for (int button : buttons) {
                assertEquals(button == buttons[type], row.findViewById(button).getVisibility() == View.VISIBLE);
            }
            assertEquals(View.VISIBLE, row.findViewById(R.id.ll_set_collect).getVisibility());
        }
    }

    @Test
    public void job36_setPhoneRingtone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // setupContentProvider creates MediaStoreProvider and registers it under the media store
        // authority, so the app's inserts land in its rows list and can be read back by id.
        MediaStoreProvider media = Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // MODE_ERRORED denies write-settings, so once the reward video closes the set has to
        // detour through the Settings page.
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
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
        // allowed there: the ring is downloaded and becomes the phone's ringtone
        writeSettings(AppOpsManager.MODE_ALLOWED);
        shadowOf(main.get()).receiveResult(settings.intent, Activity.RESULT_OK, null);
        waitFor(() -> RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE) != null);
        // The ringtone URI's trailing id leads back to the ContentValues the app inserted (id n is
        // index n-1), so the title and the IS_RINGTONE flag can be checked.
        ContentValues set = media.row(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
        assertEquals(ring.getTitle(), set.getAsString(MediaStore.MediaColumns.TITLE));
        assertTrue(set.getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));
        Utils_SharedPreferences user = new Utils_SharedPreferences(app, "USER_INFO");
        assertEquals(ring.getTitle(), user.getString(FinalData.DEFAULT_SOUND_NAME, ""));
        assertEquals(set.getAsString(MediaStore.MediaColumns.DATA), user.getString(FinalData.DEFAULT_SOUND_URL, ""));
        // Exactly one downloaded .acc file must exist under the ring folder, and its bytes must
        // equal those of the file that the media row's DATA path points at.
        File[] downloads = new File(DL_Util.FILE_PATH, FinalData.FILE_RING).listFiles((dir, name) -> name.endsWith(".acc"));
        assertEquals(1, downloads.length);
        assertArrayEquals(Files.readAllBytes(downloads[0].toPath()), Files.readAllBytes(new File(set.getAsString(MediaStore.MediaColumns.DATA)).toPath()));
        // the content log reaches the server and the success dialog shows
        waitFor(() -> logged("RBT", ring.getId()));
        assertNotNull(pop.getParentFragmentManager().findFragmentByTag("FuncSetSuccessDialogFragment"));
    }

    @Test
    public void job37_setAlarmSound() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MediaStoreProvider media = Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FG_RingList_V2 pop = ringTab(mainScreen().get());
        // the alarm list, from the header's entry
        ((RecyclerView) pop.getView().findViewById(R.id.recyclerview)).findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.ll_set_naozhong).performClick();
        // The header's alarm entry starts an AC_ContainFGBase intent; open builds that page so its
        // list can be used.
        ActivityController<AC_ContainFGBase> page = open(shadowOf(app).getNextStartedActivity());
        FG_RingList_V2 alarms = listOf(page.get());
        waitFor(() -> alarms.adapter.getItemCount() > 0);
        BN_Ring ring = alarms.adapter.getData().get(0);
        row(alarms, 0).findViewById(R.id.ll_set_naozhong).performClick();
        // Unlike job36, no write-settings mode is set here, yet the alarm is expected to be set
        // right after the video closes.
        watchRewardVideo(page, alarms.getParentFragmentManager());

        waitFor(() -> RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_ALARM) != null);
        ContentValues set = media.row(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_ALARM));
        assertEquals(ring.getTitle(), set.getAsString(MediaStore.MediaColumns.TITLE));
        assertTrue(set.getAsBoolean(MediaStore.Audio.Media.IS_ALARM));
        // An alarm set leaves the default ringtone unset and the stored default sound name empty;
        // only TYPE_ALARM changes.
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
        assertEquals("", new Utils_SharedPreferences(app, "USER_INFO").getString(FinalData.DEFAULT_SOUND_NAME, ""));
        waitFor(() -> logged("ALARM", ring.getId()));
        assertNotNull(alarms.getParentFragmentManager().findFragmentByTag("FuncSetSuccessDialogFragment"));
    }

    @Test
    public void job38_colourRingOpensThePartnerPageForTheRing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AC_Main main = mainScreen().get();
        FG_RingList_V2 pop = ringTab(main);
        BN_Ring ring = pop.adapter.getData().get(0);
        row(pop, 0).findViewById(R.id.ll_set_ring).performClick();
        // The colour-ring button starts AC_H5 for a result, with the ring_hint_2 string as its
        // title.
        Intent web = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(AC_H5.class.getName(), web.getComponent().getClassName());
        assertEquals(app.getString(R.string.ring_hint_2), web.getStringExtra(AC_H5.TITLE));
        AC_H5 h5 = Robolectric.buildActivity(AC_H5.class, web).setup().get();
        // findWebView searches the decor view tree, and the shadow WebView reports the last URL
        // loaded into it.
        String url = shadowOf(findWebView(h5.getWindow().getDecorView())).getLastLoadedUrl();
        // The loaded URL carries the ring's id in its wno query parameter.
        assertEquals(ring.getId(), Uri.parse(url).getQueryParameter("wno"));
    }

    @Test
    public void job39_collectARingAndFindItUnderCollections() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AC_Main main = mainScreen().get();
        FG_RingList_V2 pop = ringTab(main);
        BN_Ring ring = pop.adapter.getData().get(0);
        row(pop, 0).findViewById(R.id.ll_set_collect).performClick();
        // The tapped BN_Ring object itself is updated once the collect request returns, so the
        // wait polls that same instance.
        waitFor(() -> ring.isCollection());
        idle();
        assertEquals(app.getString(R.string.ring_hint_4_2), ((TextView) row(pop, 0).findViewById(R.id.tv_collect)).getText().toString());
        assertNotNull(pop.getParentFragmentManager().findFragmentByTag("FavSuccessDialogFragment"));
        // collectedRings leaves the ring tab and comes back to it, which is why the rows are found
        // again by row() afterwards.
        assertEquals(ring.getId(), collectedRings(main).get(0).getId());

        // again: un-collected
        row(pop, 0).findViewById(R.id.ll_set_collect).performClick();
        // A second tap toggles back: the flag clears, the label reverts to ring_hint_4 and the
        // collections list comes back empty.
        waitFor(() -> !ring.isCollection());
        idle();
        assertEquals(app.getString(R.string.ring_hint_4), ((TextView) row(pop, 0).findViewById(R.id.tv_collect)).getText().toString());
        assertTrue(collectedRings(main).isEmpty());
    }

    @Test
    public void job49_rewardGateHoldsTheSetUntilTheVideoClosesAndIsSkippedWithAdsOff() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        writeSettings(AppOpsManager.MODE_ERRORED);
        ActivityController<AC_Main> main = mainScreen();
        FG_RingList_V2 pop = ringTab(main.get());
        FragmentManager fm = pop.getParentFragmentManager();
        row(pop, 0).findViewById(R.id.ll_set_phone_ring).performClick();
        idle();
        Fragment countDown = fm.findFragmentByTag("AdCountDownDialogFragment");
        assertEquals("观看一段视频后即可设置铃声", ((TextView) countDown.getView().findViewById(R.id.tv_hint)).getText().toString());
        // The count-down dialog removes itself; only after that does the reward video start.
        waitFor(() -> fm.findFragmentByTag("AdCountDownDialogFragment") == null);
        // the reward is kept for the day; the set waits for the video to close
        Utils_SharedPreferences adInfo = new Utils_SharedPreferences(app, "AD_INFO");
        // A non-empty AD_RING_TIME in AD_INFO marks the reward as earned for the day.
        waitFor(() -> !adInfo.getString("AD_RING_TIME", "").isEmpty());
        // Pausing the activity reproduces a full-screen video covering it. No activity may start
        // for a result before the dialog is dismissed, which shows that the set is held.
        main.pause();
        assertNull(shadowOf(main.get()).getNextStartedActivityForResult());
        // Dismissing the ad dialog and then resuming lets the held set go on; with write-settings
        // errored it opens the Settings page.
        adDialog().dismiss();
        main.resume();
        idle();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(main.get()).getNextStartedActivityForResult().intent.getAction());

        // with ads off the set goes ahead at once
        new Utils_SharedPreferences(app, FinalData.AD_FILE_NAME).put(FinalData.AD_FILE_CONTENT, "{}");
        row(pop, 0).findViewById(R.id.ll_set_phone_ring).performClick();
        idle();
        assertNull(fm.findFragmentByTag("AdCountDownDialogFragment"));
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(main.get()).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void storageDeniedAsksAgainWithItsReasonAndOnAPermanentDenialOffersTheSettings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<AC_Main> main = mainScreen();
        // ads off: the set goes straight to the permissions
        new Utils_SharedPreferences(app, FinalData.AD_FILE_NAME).put(FinalData.AD_FILE_CONTENT, "{}");
        FG_RingList_V2 pop = ringTab(main.get());
        // The latest dialog is remembered so that after the first denial (with asking again still
        // allowed) the test can show that no new dialog appeared.
        Dialog shown = ShadowDialog.getLatestDialog();
        row(pop, 0).findViewById(R.id.ll_set_phone_ring).performClick();
        idle();
        answerStorage(main.get(), true);
        assertEquals(shown, ShadowDialog.getLatestDialog());

        row(pop, 0).findViewById(R.id.ll_set_phone_ring).performClick();
        idle();
        // On the second tap the rationale flag is true, so the app shows its reason dialog before
        // asking again; the positive button repeats the request.
        AlertDialog reason = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.ring_permission_hint), message(reason));
        reason.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Denying with the rationale flag false acts as a permanent denial, so the app starts the
        // easypermissions settings holder activity for a result.
        answerStorage(main.get(), false);
        Intent prompt = shadowOf(main.get()).getNextStartedActivityForResult().intent;
        assertEquals(AppSettingsDialogHolderActivity.class.getName(), prompt.getComponent().getClassName());
        // That holder activity has to be built and set up before its settings dialog shows.
        Robolectric.buildActivity(AppSettingsDialogHolderActivity.class, prompt).setup();
        idle();
        assertEquals("此功能需要存储权限，否则无法正常使用，是否打开设置", message((AlertDialog) ShadowDialog.getLatestDialog()));
    }

    private static String message(AlertDialog dialog) {
        // Reads the body text of the AlertDialog through the platform's message view id.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** The user denies the storage permission just asked for, asking not to be asked again unless askAgain. */
    private static void answerStorage(Activity activity, boolean askAgain) {
        // Robolectric records a permission request as a started-for-result intent whose extra
        // lists the permission names.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        String[] names = request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        assertTrue(Arrays.asList(names).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        for (String permission : names) {
            // The rationale flag is set for every requested name, so the app's check treats all of
            // them the same way.
            shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permission, askAgain);
        }
        int[] denied = new int[names.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // The result intent carries the names and an all-denied results array. The results key is
        // written as a literal string, and the activity hands both arrays to its permission
        // callback.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", denied));
        idle();
    }

    /** The rings under My → Collections → 铃声. */
    private static List<BN_Ring> collectedRings(AC_Main main) throws Exception {
        // Opens the fifth tab and its collections entry, then builds the started container page.
        main.findViewById(R.id.ll_tab_5).performClick();
        idle();
        main.findViewById(R.id.ll_collect).performClick();
        AC_ContainFGBase page = open(shadowOf(main).getNextStartedActivity()).get();
        FG_RingList_Collect rings = null;
        // The collection list sits two levels down, as a child of a hosted fragment. If more than
        // one matches, the last one found is used; if none matches, list is null and the wait
        // below fails.
        for (Fragment host : page.getSupportFragmentManager().getFragments()) {
            for (Fragment f : host.getChildFragmentManager().getFragments()) {
                if (f instanceof FG_RingList_Collect) {
                    rings = (FG_RingList_Collect) f;
                }
            }
        }
        FG_RingList_Collect list = rings;
        // Waits until either rows arrive or the empty-state view shows, so an empty collection
        // also ends the wait.
        waitFor(() -> list.adapter.getItemCount() > 0 || list.ll_no_data_recommend.getVisibility() == View.VISIBLE);
        // Switching back to tab four restores the ring tab's views for later row() calls. The
        // returned list is the adapter's own data.
        main.findViewById(R.id.ll_tab_4).performClick();
        idle();
        return list.adapter.getData();
    }

    private static WebView findWebView(View view) {
        // Depth-first search that returns the first WebView found, or null if the tree has none.
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The host's media store: keeps the inserted rows; a row's type is its MIME_TYPE. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * The insert order is the id scheme: the row at index i has id i + 1.
         */
        private final List<ContentValues> rows = new ArrayList<>();

        ContentValues row(Uri uri) {
            // parseId takes the URI's trailing id; an id of 0 or beyond the number of inserted
            // rows throws.
            return rows.get((int) ContentUris.parseId(uri) - 1);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Every query returns an empty cursor with only an _ID column, so any lookup the app
            // makes finds no existing row.
            return new MatrixCursor(new String[]{MediaStore.MediaColumns._ID});
        }

        @Override
        public String getType(Uri uri) {
            // The type of a row's URI is the MIME_TYPE the app inserted with it.
            return row(uri).getAsString(MediaStore.MediaColumns.MIME_TYPE);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            // The id is the list size after adding, so the first insert returns id 1.
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            // Deletes and updates change nothing and report zero rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** Whether the server has kept a content log of the type for the ring. */
    private static boolean logged(String type, String ringId) {
        // Scans every content log the server has kept; a match needs both the content type and the
        // content id to be equal.
        for (JsonObject log : localServer().kept("contentLog")) {
            if (type.equals(log.get("contentType").getAsString()) && ringId.equals(log.get("contentId").getAsString())) {
                return true;
            }
        }
        return false;
    }

    /** The user's write-settings grant, as the Settings page leaves it. */
    static void writeSettings(int mode) {
        Application app = RuntimeEnvironment.getApplication();
        // Sets the WRITE_SETTINGS app-op for this process's uid and package on the shadow
        // AppOpsManager. In these tests MODE_ERRORED sends the set to the Settings page and
        // MODE_ALLOWED lets it finish.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), mode);
    }

    /**
     * The count-down dialog runs out, the reward video plays through the stand-in and the user
     * closes it; the screen under it pauses and resumes as under a full-screen video.
     */
    private static void watchRewardVideo(ActivityController<? extends Activity> screen, FragmentManager fm) throws Exception {
        // Idling first lets the tap's posted work show the count-down dialog before its presence
        // is asserted.
        idle();
        assertNotNull(fm.findFragmentByTag("AdCountDownDialogFragment"));
        Utils_SharedPreferences adInfo = new Utils_SharedPreferences(RuntimeEnvironment.getApplication(), "AD_INFO");
        waitFor(() -> fm.findFragmentByTag("AdCountDownDialogFragment") == null);
        // Either key marks the reward: AD_RING_TIME for ringtone sets, AD_ALARM_CLOCK_TIME for
        // alarm sets.
        waitFor(() -> !adInfo.getString("AD_RING_TIME", "").isEmpty() || !adInfo.getString("AD_ALARM_CLOCK_TIME", "").isEmpty());
        // Pause, dismiss, resume: the held set continues on resume, and the final idle runs it.
        screen.pause();
        adDialog().dismiss();
        screen.resume();
        idle();
    }

    /** The page that AC_ContainFGBase shows for the intent, started. */
    private static ActivityController<AC_ContainFGBase> open(Intent intent) {
        // setup runs create, start and resume; the idle then runs the fragment work those steps
        // posted.
        ActivityController<AC_ContainFGBase> page = Robolectric.buildActivity(AC_ContainFGBase.class, intent).setup();
        idle();
        return page;
    }

    private static FG_RingList_V2 listOf(AC_ContainFGBase page) {
        // The container shows its single fragment in the library's fragment container.
        return (FG_RingList_V2) page.getSupportFragmentManager().findFragmentById(com.common.android.library_common.R.id.library_fragment_container);
    }

    /** The ring tab's first category list, loaded. */
    static FG_RingList_V2 ringTab(AC_Main main) throws Exception {
        // Tab four is the ring tab, and its fragment tag is index 3 of tab_fragment_tag.
        main.findViewById(R.id.ll_tab_4).performClick();
        idle();
        String tag = main.getResources().getStringArray(R.array.tab_fragment_tag)[3];
        FG_RingHomePage home = (FG_RingHomePage) main.getSupportFragmentManager().findFragmentByTag(tag);
        ViewPager pager = home.getView().findViewById(R.id.vp_ring_page);
        // The categories load asynchronously, then the first page's rows; both waits are needed
        // before row() can find a holder.
        waitFor(() -> pager.getAdapter().getCount() > 0);
        FG_RingList_V2 list = page(home, 0);
        waitFor(() -> list.adapter.getItemCount() > 0);
        return list;
    }

    private static FG_RingList_V2 page(FG_RingHomePage home, int pos) {
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            // Only FG_RingList_No_Indicator pages count. If none has the wanted pagePos, an
            // AssertionError naming that position is thrown.
            if (f instanceof FG_RingList_No_Indicator && ((FG_RingList_V2) f).pagePos == pos) {
                return (FG_RingList_V2) f;
            }
        }
        throw new AssertionError("no page " + pos);
    }

    /** The view of the list's row at pos (its adapter's position). */
    static View row(FG_RingList_V2 list, int pos) {
        RecyclerView recycler = list.getView().findViewById(R.id.recyclerview);
        // Adapter positions 0 and 1 hold other items (position 1 is the quick-entry header), so
        // data index pos is adapter position pos + 2; for example, row(list, 0) reads position 2.
        // A row that is not laid out gives a null holder.
        return recycler.findViewHolderForAdapterPosition(pos + 2).itemView;
    }

    /** The launcher starts the app; the splash runs on to AC_Main. */
    static ActivityController<AC_Main> mainScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, LaunchActivity.class.getName());
        // The launcher intent targets LaunchActivity by class name; the splash finishes itself
        // once it has started AC_Main.
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, launcher).setup().get();
        waitFor(() -> launch.isFinishing());
        // AC_Main is built from the intent the splash actually started. Clearing the recorded
        // intents afterwards means later getNextStartedActivity checks only see activities started
        // by the test's own taps.
        ActivityController<AC_Main> main = Robolectric.buildActivity(AC_Main.class, shadowOf(app).getNextStartedActivity()).setup();
        shadowOf(app).clearNextStartedActivities();
        idle();
        return main;
    }
}

