/*
 * Drives the app's own pages under Robolectric, opening each one the way the app does and then
 * following every intent a click starts into the next page, so that one test walks a whole path
 * through the My tab. The tests seed data first: favourites and collections through the app's API
 * against the inherited local server, contacts into the Room database, and rows written straight
 * into in-memory content providers registered for the contacts and media authorities. They then
 * click, and they poll with waitFor until the page's asynchronous loads show. Every controller
 * built along the way goes into a shared list, and a teardown empties that list and the database
 * between tests. The start and openStarted helpers each consume the oldest started intent, so the
 * page a click opened must be picked up before the next click's page.
 */
package com.quateno.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.common.android.library_common.fragment.utils.FinalData;
import com.common.android.library_common.http.ProgressSubscriber;
import com.common.android.library_common.http.bean.BN_Exception;
import com.common.android.library_common.util_common.Utils_SharedPreferences;
import com.common.android.library_common.util_ui.AC_ContainFGBase;
import com.dewu.cjldx.R;
import com.google.gson.JsonObject;
import com.quateno.AppTestBase;
import com.quateno.activity.AC_Main;
import com.quateno.activity.LaunchActivity;
import com.quateno.activity.my.show.FG_Current_PhoneShow;
import com.quateno.activity.my.show.FG_DefaultPhoneShowPreview;
import com.quateno.activity.my.show.FG_PhoneShowPreview;
import com.quateno.activity.my.show.adapter.AD_Contact_Show;
import com.quateno.activity.ring.FG_CollectRingOrShow;
import com.quateno.activity.ring.FG_RingList_Collect;
import com.quateno.activity.ring.FG_SelectRingList;
import com.quateno.activity.ring.FG_Show_Collect;
import com.quateno.api.home.API_ServiceHome;
import com.quateno.bean.BN_Contact_Info;
import com.quateno.db.QuatenoDatabase;
import com.quateno.db.impl.ContactInfoImpl;
import com.quateno.h5.AC_H5;
import com.quateno.service.NotificationListener;
import com.quateno.ttldx.ui.activity.CategoryActivity;
import com.quateno.ttldx.ui.activity.VideoPlayListActivity;
import com.quateno.ttldx.ui.fragment.CallShowRingDialogFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import pub.devrel.easypermissions.AppSettingsDialogHolderActivity;

/**
 * The My tab: its overview, the contacts' call shows, the default video and ringtone,
 * a contact's own ringtone, the collections, feedback, settings and the cache.
 */
@RunWith(RobolectricTestRunner.class)
public class MyTabTest extends AppTestBase {
    /**
     * Every controller built by launch, start or open, in the order it was built. In job27 the
     * list reads contacts page, preview, categories, player, so index 1 is the preview.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** One table of a provider, in memory, read and written with the caller's own SQL. */
    public abstract static class TableProvider extends ContentProvider {
        /**
         * An in-memory database made in onCreate. Tests also write it directly, bypassing insert,
         * so that they can choose the row ids.
         */
        SQLiteDatabase db;

        /**
         * The column definitions that follow the _id key in the table's CREATE statement; each
         * subclass supplies its own.
         */
        abstract String columns();

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // Every URI of the authority maps to this single table "t"; the path is ignored, so
            // any projection column missing from columns() makes the query throw.
            db.execSQL("CREATE TABLE t (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + columns() + ")");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The URI plays no part in the query, and there is no grouping, so the caller's
            // selection and order go straight to SQLite.
            return db.query("t", projection, selection, args, null, null, order);
        }

        @Override
        public String getType(Uri uri) {
            // Null means no MIME type is known; only Media overrides this with a per-row type.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // SQLiteDatabase.insert returns the new row id, or -1 on failure, so a new row 5
            // answers as the given URI with "/5" appended.
            return ContentUris.withAppendedId(uri, db.insert("t", null, values));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Returns the number of rows removed, as the selection matched them.
            return db.delete("t", selection, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Returns the number of rows changed, which is 0 when the selection matches nothing.
            return db.update("t", values, selection, args);
        }

        /**
         * Reads a single column of the row whose _id is id, as text. A missing row gives null, so
         * value("title", 7) is null until row 7 exists.
         */
        String value(String column, long id) {
            try (Cursor c = db.query("t", new String[]{column}, "_id = ?", new String[]{String.valueOf(id)}, null, null, null)) {
                return c.moveToFirst() ? c.getString(0) : null;
            }
        }
    }

    /** The phone's contacts, one number each: the same table answers contacts and phones. */
    public static class Contacts extends TableProvider {
        @Override
        String columns() {
            // data1 keeps the number exactly as written, dashes and spaces included;
            // custom_ringtone starts null and holds whatever the app writes there.
            return "contact_id TEXT, display_name TEXT, data1 TEXT, custom_ringtone TEXT";
        }
    }

    /** The media store's audio files, whose content is the file at _data. */
    public static class Media extends TableProvider {
        @Override
        String columns() {
            // _data is a file path that openFile serves; the four is_* columns are whatever flags
            // the app sets when it inserts a ringtone.
            return "_data TEXT, title TEXT, mime_type TEXT, is_ringtone INTEGER, is_notification INTEGER, is_alarm INTEGER, is_music INTEGER";
        }

        @Override
        public String getType(Uri uri) {
            // The id comes from the URI's last segment; ContentUris.parseId throws if that segment
            // is not a number, and a missing row gives a null type.
            return value("mime_type", ContentUris.parseId(uri));
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opens the file named in _data read-only whatever mode was asked for; a row without
            // _data makes new File(null) throw NullPointerException.
            return ParcelFileDescriptor.open(new File(value("_data", ContentUris.parseId(uri))), ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }

    @After
    public void closePagesAndForgetContacts() throws Exception {
        idle(); // ButterKnife's clicks stay off until its posted re-enable has run
        // Walking backwards tears down the page opened last first, so each page goes away before
        // the one it was started from.
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
        // the database outlives the test's application; Room clears it off the main thread
        Thread clear = new Thread(() -> QuatenoDatabase.getInstance(RuntimeEnvironment.getApplication()).clearAllTables());
        clear.start();
        // Joining blocks until the tables are empty, so the next test starts without this test's
        // contacts.
        clear.join();
    }

    /**
     * One video favourite and one ring collection are sent, and two contacts are saved, of which
     * only ann has a video. So the count waits for "2" and the title waits for one changed
     * contact. Each entry must then start the container for its own page.
     */
    @Test
    public void job25_myPageShowsCountsVersionAndAdAndOpensEachEntry() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AC_Main main = launch();
        send(s -> API_ServiceHome.updateFavStatus(app, "v1", "1", s, false, null));
        send(s -> API_ServiceHome.rbtCollection(app, "r1", s, false, null));
        save(contact("11", "ann", "山间晨雾"));
        save(contact("12", "Bob", null));

        main.findViewById(R.id.ll_tab_5).performClick();
        idle();
        View my = find(main.getSupportFragmentManager(), FG_My.class).getView();
        // Polling is needed because the counts and the title arrive from asynchronous loads after
        // the tab is shown.
        waitFor(() -> "2".equals(text(my, R.id.tv_collect_count)) && "已经改变1个联系人的来电秀".equals(text(my, R.id.tv_show_title_2)));
        String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        assertEquals("版本号：V" + version, text(my, R.id.tv_version));
        // The container is expected to hold exactly one ad view once the page is up.
        assertEquals(1, ((ViewGroup) my.findViewById(R.id.rl_ad_container)).getChildCount());

        // entries[i] and pages[i] are read as pairs, so the two arrays must stay in the same order
        // and length.
        int[] entries = {R.id.tv_look, R.id.ll_collect, R.id.ll_fixed_tool, R.id.ll_feedback, R.id.ll_aboutus};
        Class<?>[] pages = {FG_Current_PhoneShow.class, FG_CollectRingOrShow.class, FG_PermissionCheckHomePage.class, FG_Feedback.class, FG_Setting.class};
        for (int i = 0; i < entries.length; i++) {
            my.findViewById(entries[i]).performClick();
            idle();
            // Reading the next started activity removes it from the queue, so each click is
            // checked against the intent it started itself; a click that starts nothing leaves
            // null and fails here.
            assertEquals(pages[i].getName(), shadowOf(app).getNextStartedActivity().getStringExtra(AC_ContainFGBase.FRAGMENT_NAME));
        }
    }

    /**
     * With both contact permissions granted, the three phone contacts are grouped under their
     * letters, giving 5 rows: A, ann, B, Bob, bill. Bob's row shows the video saved for him and
     * offers a change, the others offer a setting. The page also caches the contacts as JSON and
     * saves bill's number into the database.
     */
    @Test
    public void job26_contactsShowTheirVideoAndRingInAnAtoZList() throws Exception {
        phoneContacts();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        save(contact("12", "Bob", "山间晨雾"));

        FG_Current_PhoneShow page = open(FG_Current_PhoneShow.class, null);
        AD_Contact_Show list = contactList(page);
        // The list fills asynchronously; 5 counts the two section rows as well as the three
        // contacts.
        waitFor(() -> list.getCount() == 5);
        String[] rows = {"A", "ann|视频: 未设置|铃声: 默认铃声|设置", "B", "Bob|视频: 山间晨雾|铃声: 默认铃声|修改", "bill|视频: 未设置|铃声: 默认铃声|设置"};
        for (int i = 0; i < rows.length; i++) {
            View row = list.getView(i, null, null);
            // A row whose data is null is a section header, so only its letter is compared;
            // contact rows join four texts with "|".
            String shown = list.getTs().get(i).getData() == null ? text(row, R.id.tv_section)
                    : text(row, R.id.tv_name) + "|" + text(row, R.id.tv_video) + "|" + text(row, R.id.tv_sound) + "|" + text(row, R.id.tv_setting);
            assertEquals(rows[i], shown);
        }
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.sideBar).getVisibility());
        // "sugarBean" is the preferences file the page writes the contacts JSON to, read back here
        // with an empty default.
        assertTrue(new Utils_SharedPreferences(RuntimeEnvironment.getApplication(), "sugarBean").getString(FinalData.CONTACTS_JSON, "").contains("bill"));
        // Contact 13 was never saved by the test, so this row comes from the page's own write; its
        // number is kept as the provider gave it.
        assertEquals("13700003333", saved("13").getPhone());
    }

    /**
     * Nothing is granted, so the page asks for both contact permissions; answering with two
     * denials leaves no rows and starts the easypermissions settings dialog activity.
     */
    @Test
    public void deniedContactsLeaveTheListEmptyAndOfferTheSettings() {
        phoneContacts();
        FG_Current_PhoneShow page = open(FG_Current_PhoneShow.class, null);
        AC_ContainFGBase activity = (AC_ContainFGBase) page.getActivity();
        // The reply has to reuse the request code the page asked with, or its permission callback
        // will not match it.
        int request = shadowOf(activity).getLastRequestedPermission().requestCode;
        String[] perms = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};
        activity.onRequestPermissionsResult(request, perms, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        idle();

        assertEquals(0, contactList(page).getCount());
        assertEquals(AppSettingsDialogHolderActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * ann is saved with a ring name and the display flag set. After the page reloads the contacts,
     * row 1 (row 0 is the A header) still shows that ring, and the flag survives in the database.
     */
    @Test
    public void reopeningTheContactsPageKeepsEachContactsOwnRing() throws Exception {
        phoneContacts();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        BN_Contact_Info ann = contact("11", "ann", null);
        ann.setSoundName("晴天小调");
        ann.setDisplaySound(true);
        save(ann);

        AD_Contact_Show list = contactList(open(FG_Current_PhoneShow.class, null));
        waitFor(() -> list.getCount() == 5);
        assertEquals("铃声: 晴天小调", text(list.getView(1, null, null), R.id.tv_sound));
        assertTrue(saved("11").isDisplaySound());
    }

    /**
     * The default video URL and name are seeded, and the preview must play that URL. Choosing a
     * video from the category list and confirming it in the player's dialog then rewrites the
     * default, and the preview shows the new default when it resumes.
     */
    @Test
    public void job27_theDefaultVideoPlaysInItsPreviewAndAChoiceReplacesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        grantCallShowAndStorage();
        Utils_SharedPreferences user = new Utils_SharedPreferences(app, "USER_INFO");
        user.put(FinalData.DEFAULT_VIDEO_URL, server + "/media/v8.mp4");
        user.put(FinalData.DEFAULT_VIDEO_NAME, "旧的来电秀");

        open(FG_Current_PhoneShow.class, null).getView().findViewById(R.id.ll_change_default_video).performClick();
        FG_DefaultPhoneShowPreview preview = openStarted(FG_DefaultPhoneShowPreview.class);
        View videoView = preview.getView().findViewById(R.id.videoview);
        // Playback starts only after the preview has loaded, so the state is polled until the
        // shadow reports START.
        waitFor(() -> shadowOf((VideoView) videoView).getCurrentVideoState() == ShadowVideoView.START);
        assertEquals(server + "/media/v8.mp4", shadowOf((VideoView) videoView).getVideoPath());
        assertEquals("旧的来电秀", text(preview.getView(), R.id.tv_video_name));

        // select → the category list → a video in the player → "设为来电秀" for everyone
        preview.getView().findViewById(R.id.tv_select_video).performClick();
        // The select click started the category activity; start consumes that intent and builds
        // it, and the first grid tile's title becomes the expected new name.
        CategoryActivity categories = start(CategoryActivity.class);
        RecyclerView grid = categories.findViewById(R.id.recyclerview);
        View tile = row(grid);
        String chosen = text(tile, R.id.tv_title);
        tile.performClick();
        VideoPlayListActivity player = start(VideoPlayListActivity.class);
        Thread.sleep(500); // ClickUtil refuses a second tap within 500 ms
        player.findViewById(R.id.tv_set_show).performClick();
        idle();
        Fragment feed = player.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        // The dialog is a child of the feed fragment in frame_container, so it is looked up in
        // that fragment's child manager by its TAG.
        CallShowRingDialogFragment dialog = (CallShowRingDialogFragment) feed.getChildFragmentManager().findFragmentByTag(CallShowRingDialogFragment.TAG);
        dialog.getDialog().findViewById(R.id.tv_action).performClick();
        // Read without waiting, so the confirm click is expected to have stored the name before
        // performClick returns.
        assertEquals(chosen, user.getString(FinalData.DEFAULT_VIDEO_NAME, ""));

        opened.get(1).pause().resume(); // back on the preview
        assertEquals(chosen, text(preview.getView(), R.id.tv_video_name));
        // The preview must play whatever URL the confirm click stored, not the seeded one.
        assertEquals(user.getString(FinalData.DEFAULT_VIDEO_URL, ""), shadowOf((VideoView) videoView).getVideoPath());
    }

    /**
     * Phone contacts and an empty media store are registered; one unrelated song goes straight
     * into the media table. Setting ann's ring from the list must insert a new media row with the
     * ring's title and downloaded file. It must then point ann's custom_ringtone at that row, save
     * the ring into her record, and leave the song's row untouched.
     */
    @Test
    public void job28_aRingFromTheListBecomesOneContactsOwnRingtone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Contacts contacts = phoneContacts();
        Media media = Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        ContentValues song = new ContentValues();
        song.put("title", "手机里的歌");
        long songId = media.db.insert("t", null, song);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        grantCallShowAndStorage();

        FG_Current_PhoneShow page = open(FG_Current_PhoneShow.class, null);
        AD_Contact_Show list = contactList(page);
        waitFor(() -> list.getCount() == 5);
        // Position 1 is ann, because position 0 is the A section header.
        list.getView(1, null, null).findViewById(R.id.tv_setting).performClick();
        FG_PhoneShowPreview preview = openStarted(FG_PhoneShowPreview.class);
        assertEquals("ann", text(preview.getView(), R.id.tv_name));
        preview.getView().findViewById(R.id.tv_select_sound).performClick();
        FG_SelectRingList rings = openStarted(FG_SelectRingList.class);
        View ring = row(rings.getView().findViewById(R.id.recyclerview));
        String title = text(ring, R.id.tv_title);
        // The ring row's own "set as phone ring" control; its title was read first to compare with
        // what gets stored.
        ring.findViewById(R.id.ll_set_phone_ring).performClick();

        waitFor(() -> "设置来电铃声成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(rings.getActivity().isFinishing());
        BN_Contact_Info ann = saved("11");
        assertEquals(title, ann.getSoundName());
        assertTrue(ann.isDisplaySound());
        // The contact row's _id equals its contact_id, so row 11 is ann, and her custom_ringtone
        // is a media URI whose id leads to the new row.
        Uri ringtone = Uri.parse(contacts.value("custom_ringtone", 11));
        assertEquals(title, media.value("title", ContentUris.parseId(ringtone)));
        assertEquals(ann.getSoundUrl(), media.value("_data", ContentUris.parseId(ringtone)));
        // A non-empty file at the stored path shows that the ring was fetched to local storage,
        // not just named.
        assertTrue(new File(ann.getSoundUrl()).length() > 0);
        assertEquals("手机里的歌", media.value("title", songId));
        // A fresh getView rebinds row 1, which must now show the chosen ring.
        assertEquals("铃声: " + title, text(list.getView(1, null, null), R.id.tv_sound));
    }

    /**
     * With no contact chosen, the default-sound path sets the ring as the phone's own ringtone. It
     * stores the ring's name, path and play flag as the default, and the system ringtone URI must
     * lead to a media row with that title and path.
     */
    @Test
    public void job29_aRingFromTheListBecomesThePhonesRingtone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Media media = Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        grantCallShowAndStorage();

        open(FG_Current_PhoneShow.class, null).getView().findViewById(R.id.ll_change_default_sound).performClick();
        openStarted(FG_DefaultPhoneShowPreview.class).getView().findViewById(R.id.tv_select_sound).performClick();
        FG_SelectRingList rings = openStarted(FG_SelectRingList.class);
        View ring = row(rings.getView().findViewById(R.id.recyclerview));
        String title = text(ring, R.id.tv_title);
        ring.findViewById(R.id.ll_set_phone_ring).performClick();

        Utils_SharedPreferences user = new Utils_SharedPreferences(app, "USER_INFO");
        waitFor(() -> title.equals(user.getString(FinalData.DEFAULT_SOUND_NAME, "")));
        // RingtoneManager reads the system ringtone setting, which is expected to hold a media URI
        // with a numeric row id.
        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE);
        assertEquals(title, media.value("title", ContentUris.parseId(ringtone)));
        assertEquals(user.getString(FinalData.DEFAULT_SOUND_URL, ""), media.value("_data", ContentUris.parseId(ringtone)));
        assertTrue(user.getBoolean(FinalData.DEFAULT_SOUND_PLAY, false));
        assertTrue(rings.getActivity().isFinishing());
    }

    /**
     * 21 video favourites and 3 collected rings are sent. The video tab first shows 20 and then
     * all 21 after one load-more. Un-collecting the rings one by one empties that tab, and
     * reopening the page shows its empty view.
     */
    @Test
    public void job30_collectionsPageThroughAllVideosAndUncollectingTheRingsEmptiesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        launch();
        for (int i = 1; i <= 21; i++) {
            String id = "v" + i;
            send(s -> API_ServiceHome.updateFavStatus(app, id, "1", s, false, null));
        }
        for (String id : new String[]{"r1", "r2", "r3"}) {
            send(s -> API_ServiceHome.rbtCollection(app, id, s, false, null));
        }

        FG_CollectRingOrShow page = open(FG_CollectRingOrShow.class, null);
        FG_Show_Collect shows = find(page.getChildFragmentManager(), FG_Show_Collect.class);
        FG_RingList_Collect rings = find(page.getChildFragmentManager(), FG_RingList_Collect.class);
        RecyclerView grid = shows.getView().findViewById(R.id.recyclerview);
        // The adapter count includes the four rows IRecyclerView adds around the data, so 20 + 4
        // means one full first page of 20 videos.
        waitFor(() -> grid.getAdapter().getItemCount() == 20 + 4);
        // what the list calls when it comes to rest on its last row
        ((OnLoadMoreListener) shows).onLoadMore();
        waitFor(() -> grid.getAdapter().getItemCount() == 21 + 4);

        ((ViewPager) page.getView().findViewById(R.id.viewepager)).setCurrentItem(1);
        RecyclerView ringList = rings.getView().findViewById(R.id.recyclerview);
        View ring = row(ringList);
        // Subtracting the four wrapper rows leaves the data rows: the three collected rings.
        assertEquals(3, ringList.getAdapter().getItemCount() - 4);
        ring.findViewById(R.id.ll_set_collect).performClick();
        waitFor(() -> ringList.getAdapter().getItemCount() == 2 + 4);
        // the last row, moved up by one, un-collects its own ring
        idle();
        // With two rings left, the data sits at positions 2 and 3, so position 3 is the last ring.
        ringList.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.ll_set_collect).performClick();
        waitFor(() -> ringList.getAdapter().getItemCount() == 1 + 4);
        row(ringList).findViewById(R.id.ll_set_collect).performClick();
        // Only the four wrapper rows remain, so no collected ring is left.
        waitFor(() -> ringList.getAdapter().getItemCount() == 4);
        // opened again, the ring tab finds the collection empty and shows its empty view
        View again = find(open(FG_CollectRingOrShow.class, null).getChildFragmentManager(), FG_RingList_Collect.class).getView();
        waitFor(() -> again.findViewById(R.id.ll_no_data_recommend).getVisibility() == View.VISIBLE);
        assertEquals("没有更多了", text(again, R.id.tv_no_comment_data));
    }

    /**
     * An empty form gets a prompt toast and keeps the page open. A filled form is posted, the page
     * finishes with a thanks toast, and the local server keeps the content and contact fields
     * exactly as typed.
     */
    @Test
    public void job31_feedbackReachesTheServerAndThePageAnswersAsItReplies() throws Exception {
        FG_Feedback page = open(FG_Feedback.class, null);
        View view = page.getView();
        view.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> "请填写反馈内容".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(page.getActivity().isFinishing());

        ((TextView) view.findViewById(R.id.et_content)).setText("来电秀很好用");
        ((TextView) view.findViewById(R.id.et_contact)).setText("13800001111");
        view.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> page.getActivity().isFinishing());
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
        // The inherited local server records each feedback body it received; entry 0 is this
        // test's only submission.
        JsonObject kept = localServer().kept("feedback").get(0);
        assertEquals("来电秀很好用", kept.get("content").getAsString());
        assertEquals("13800001111", kept.get("contact").getAsString());
    }

    /**
     * Reached through the My tab's settings entry, the page shows the app's version. Each of the
     * two links opens the H5 activity with its own URL and head title.
     */
    @Test
    public void job32_settingsShowTheVersionAndOpenTheAgreementAndPolicy() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AC_Main main = launch();
        main.findViewById(R.id.ll_tab_5).performClick();
        idle();
        main.findViewById(R.id.ll_aboutus).performClick();
        FG_Setting page = openStarted(FG_Setting.class);
        String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        assertEquals("版本号：V" + version, text(page.getView(), R.id.tv_version));

        // links[i] pairs with shown[i], which holds the expected URL and then the expected title.
        int[] links = {R.id.ll_user_protocl, R.id.ll_private_2};
        String[][] shown = {{"https://h5.app-vendor.example/h5/protocol/user", "用户协议"},
                {"https://h5.app-vendor.example/h5/protocol/privacy", "隐私政策"}};
        for (int i = 0; i < links.length; i++) {
            page.getView().findViewById(links[i]).performClick();
            AC_H5 web = start(AC_H5.class);
            // The first child of the content frame is the layout the H5 activity set; its last
            // child is taken as the WebView.
            ViewGroup root = (ViewGroup) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals(shown[i][0], shadowOf((WebView) root.getChildAt(root.getChildCount() - 1)).getLastLoadedUrl());
            // The head title lives in the shared library's layout, so its id comes from that
            // library's R and is searched from the decor view.
            assertEquals(shown[i][1], text(web.getWindow().getDecorView(), com.common.android.library_common.R.id.library_head_title));
        }
    }

    /**
     * 3 × 1024 bytes under cacheDir/Documents show as "3.0KB". Clearing removes the directory and
     * shows "0KB" with a toast, and clearing again with nothing left shows a different toast at
     * once.
     */
    @Test
    public void job33_theCacheSizeShowsAndClearingEmptiesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File documents = new File(app.getCacheDir(), "Documents");
        documents.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(documents, "page.html"))) {
            out.write(new byte[3 * 1024]);
        }

        FG_Setting page = open(FG_Setting.class, null);
        assertEquals("3.0KB", text(page.getView(), R.id.tv_size));
        page.getView().findViewById(R.id.ll_clear_cache).performClick();
        waitFor(() -> "0KB".equals(text(page.getView(), R.id.tv_size)));
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
        assertFalse(documents.exists());

        page.getView().findViewById(R.id.ll_clear_cache).performClick();
        assertEquals("暂无缓存", ShadowToast.getTextOfLatestToast());
    }

    /** The launcher starts LaunchActivity, which logs in, loads the config and runs on to AC_Main. */
    private AC_Main launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // setup() runs create, start and resume with a launcher intent aimed at LaunchActivity, as
        // a home-screen tap would.
        ActivityController<LaunchActivity> launch = Robolectric.buildActivity(LaunchActivity.class, new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setClassName(app, LaunchActivity.class.getName())).setup();
        opened.add(launch);
        // LaunchActivity finishes after starting the next page; start then requires that page to
        // be AC_Main.
        waitFor(launch.get()::isFinishing);
        return start(AC_Main.class);
    }

    /** Builds the activity that the app started last, which must be of the class given. */
    private <T extends Activity> T start(Class<T> activity) {
        // Removes the oldest started intent, so start and openStarted must be called in the same
        // order the app started its pages.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(activity.getName(), next.getComponent().getClassName());
        // Built from the very intent the app sent, so its extras reach the new activity.
        ActivityController<T> controller = Robolectric.buildActivity(activity, next).setup();
        opened.add(controller);
        // Lets work posted during setup run before the test reads the activity.
        idle();
        return controller.get();
    }

    /** Opens a page the way the app does: AC_ContainFGBase hosting the fragment with its arguments. */
    private <T extends Fragment> T open(Class<T> page, Bundle args) {
        // The empty string is passed as the page title, and args may be null for pages that take
        // none.
        Intent intent = AC_ContainFGBase.createIntent(RuntimeEnvironment.getApplication(), page.getName(), "", args);
        ActivityController<AC_ContainFGBase> controller = Robolectric.buildActivity(AC_ContainFGBase.class, intent).setup();
        opened.add(controller);
        idle();
        // The cast throws ClassCastException if the container holds a different fragment.
        return page.cast(controller.get().getSupportFragmentManager().findFragmentById(R.id.library_fragment_container));
    }

    /** Opens the page that the app asked AC_ContainFGBase for last, which must be the one given. */
    private <T extends Fragment> T openStarted(Class<T> page) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(page.getName(), next.getStringExtra(AC_ContainFGBase.FRAGMENT_NAME));
        // Re-opens the page with the arguments the app attached, such as the contact a preview was
        // started for.
        return open(page, next.getBundleExtra(AC_ContainFGBase.ARGS));
    }

    /** The first row of a list that IRecyclerView shows after its two header rows, once loaded. */
    private static View row(RecyclerView list) throws Exception {
        // More than 4 items means at least one data row beyond the wrapper rows, and a holder at
        // position 2 means that row has been laid out.
        waitFor(() -> list.getAdapter().getItemCount() > 4 && list.findViewHolderForAdapterPosition(2) != null);
        return list.findViewHolderForAdapterPosition(2).itemView;
    }

    /**
     * Searches only the manager's own fragments, not nested child managers, and returns the first
     * match; if nothing matches, the test fails naming the class.
     */
    private static <T extends Fragment> T find(FragmentManager fragments, Class<T> page) {
        for (Fragment fragment : fragments.getFragments()) {
            if (page.isInstance(fragment)) {
                return page.cast(fragment);
            }
        }
        throw new AssertionError(page.getName() + " not shown");
    }

    private static AD_Contact_Show contactList(Fragment page) {
        // The contacts page shows its rows in pinnedSectionListView, whose adapter is expected to
        // be the contact adapter itself.
        return (AD_Contact_Show) ((ListView) page.getView().findViewById(R.id.pinnedSectionListView)).getAdapter();
    }

    private static String text(View parent, int id) {
        // The view must exist and be a TextView, or this throws instead of returning text.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The host's part: ann, Bob and bill in the phone's contacts. */
    private static Contacts phoneContacts() {
        // Each row's _id is set equal to its contact_id so tests can read a contact's row by that
        // id. The three numbers use dashes, spaces and plain digits.
        Contacts contacts = Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        String[][] rows = {{"11", "ann", "138-0000-1111"}, {"12", "Bob", "139 0000 2222"}, {"13", "bill", "13700003333"}};
        for (String[] row : rows) {
            ContentValues values = new ContentValues();
            values.put("_id", row[0]);
            values.put("contact_id", row[0]);
            values.put("display_name", row[1]);
            values.put("data1", row[2]);
            contacts.db.insert("t", null, values);
        }
        return contacts;
    }

    /**
     * The host's part for a call show and a ring: overlay, write-settings and notification access
     * granted, storage allowed, and the lock-screen and background pages visited on the permission
     * page before (FG_PermissionCheckHomePage records those as the two flags).
     */
    private static void grantCallShowAndStorage() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_SETTINGS);
        ShadowSettings.setCanDrawOverlays(true);
        // Notification access is recorded as package/listener-class in this secure setting, which
        // the app checks.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/" + NotificationListener.class.getName());
        Utils_SharedPreferences user = new Utils_SharedPreferences(app, "USER_INFO");
        // These two preference flags are what the permission page sets once the lock-screen and
        // background pages are visited.
        user.put(FinalData.LOCKED_SHOW_PERMISSION, true);
        user.put(FinalData.UP_FLOW_PERMISSION, true);
    }

    private static BN_Contact_Info contact(String id, String name, String videoName) {
        BN_Contact_Info contact = new BN_Contact_Info();
        contact.setContactId(id);
        contact.setName(name);
        // A null video name leaves the contact without a call show.
        contact.setVideoName(videoName);
        return contact;
    }

    private static void save(BN_Contact_Info contact) throws Exception {
        // A one-element array lets the callback lambda set the flag that waitFor polls.
        boolean[] done = new boolean[1];
        ContactInfoImpl.getInstance(QuatenoDatabase.getInstance(RuntimeEnvironment.getApplication()))
                .insertOrUpdateContact(contact, () -> done[0] = true);
        // insertOrUpdateContact reports through its callback, so the save counts as finished only
        // once that has run.
        waitFor(() -> done[0]);
    }

    private static BN_Contact_Info saved(String contactId) throws Exception {
        // Waits until a non-null contact arrives; a callback that delivers null never ends the
        // wait by itself.
        AtomicReference<BN_Contact_Info> found = new AtomicReference<>();
        ContactInfoImpl.getInstance(QuatenoDatabase.getInstance(RuntimeEnvironment.getApplication())).getContactById(contactId, found::set);
        waitFor(() -> found.get() != null);
        return found.get();
    }

    /** Sends one request of the app's API as the logged-in user and waits for its answer. */
    private static void send(Consumer<ProgressSubscriber<Object>> request) throws Exception {
        boolean[] done = new boolean[1];
        // Uses the application as context; a success marks the request done, and a failure turns
        // into an AssertionError carrying the server's description.
        request.accept(new ProgressSubscriber<Object>(RuntimeEnvironment.getApplication()) {
            @Override
            protected void _onNext(Object result) {
                done[0] = true;
            }

            @Override
            protected void _onError(BN_Exception e) {
                throw new AssertionError(e.getErrorDesc());
            }
        });
        // The wait ends only on _onNext, so a request that never answers never ends it.
        waitFor(() -> done[0]);
    }
}
