/*
 * Shows the call-show permissions as rows and opens the settings page of a row that is not
 * granted. onCreate reads the type, joins the event bus and asks once for the default phone app;
 * onCreateView makes the adapter and the list; each onResume first records a visited page's flag,
 * then rebuilds the rows and, for a typed page whose permissions all pass, posts the setting and
 * closes. Events from the guide page play a sound or open the accessibility settings, and the one
 * player is released when the page is destroyed.
 */
package com.quateno.activity.my;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.common.android.library_common.application.SApplication;
import com.common.android.library_common.fragment.utils.FinalData;
import com.dewu.cjldx.R;
import com.quateno.activity.FG_BtBase;
import com.quateno.activity.my.adapter.AD_Permission_List;
import com.quateno.bean.eventtypes.ET_PermissionSpecialLogic;
import com.quateno.bean.eventtypes.ET_PhoneShowSpecialLogic;
import com.quateno.bean.my.BN_Permission;
import com.quateno.utils.Utils_Media;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The call-show permissions (the ones Utils_Media.permissionTools checks), each row opening its
 * settings page. They are checked again whenever the page comes back. Opened for a setting (a
 * type), the page posts ET_PhoneShowSpecialLogic for that setting and closes once all pass; opened
 * from My (no type) it only shows them.
 */
public class FG_PermissionCheckHomePage extends FG_BtBase implements AdapterView.OnItemClickListener {

    /**
     * Every settings page is started with this code; the outcome is not read from the result but
     * by checking again in onResume.
     */
    private static final int REQUEST_PERMISSION = 0x1301;

    /**
     * Made in onCreateView before the list uses it; checkPermissions and onItemClick rely on it.
     */
    protected AD_Permission_List mAdapter;
    /**
     * Null when opened without a type; only the four TYPE_ values in passTaskId lead to a post and
     * close.
     */
    protected String mType;
    /**
     * The stored flag of a page that can't be checked (lock screen, background start, auto start):
     * it is set when the user comes back from that settings page.
     */
    protected String mVisitKey;
    /**
     * At most one player at a time: playSound releases the old one before making another.
     */
    private MediaPlayer mMediaPlayer;

    public static Bundle createBundle(String from) {
        return createBundle(null, from);
    }

    public static Bundle createBundle(String type, String from) {
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("from", from);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments mType stays null and the page only shows the rows.
            mType = bundle.getString("type");
        }
        // the guide page (AC_Msg_Hint) over a settings page asks for its sound or the accessibility page
        setNeedEventBus(true);
        // the call screen needs the app as the default phone app (telecom binds PhoneCallService): asked once
        if (savedInstanceState == null && !Utils_Media.isDefaultPhoneCallApp(getActivity())) {
            // The savedInstanceState check keeps a recreated page (after rotation, say) from
            // asking a second time.
            Utils_Media.forwardDefaultDialer(getActivity(), REQUEST_PERMISSION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mAdapter = new AD_Permission_List(getActivity());
        // mAdapter must exist before initContentView, which hands it to the list.
        return addChildView(initContentView(inflater, container), getResources().getString(R.string.permission_check_title));
    }

    protected View initContentView(LayoutInflater inflater, ViewGroup container) {
        ListView lv_permission = (ListView) inflater.inflate(R.layout.fg_permission_check_home_page, container, false);
        lv_permission.setAdapter(mAdapter);
        lv_permission.setOnItemClickListener(this);
        return lv_permission;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mVisitKey != null) {
            // Written before checkPermissions, so the row of the page just visited already reads
            // as granted on this resume: tap row 3, come back, and LOCKED_SHOW_PERMISSION becomes
            // true.
            userSharedPreferences.put(mVisitKey, true);
            // Cleared so the flag is written once per visit, not on every later resume.
            mVisitKey = null;
        }
        checkPermissions();
    }

    protected void checkPermissions() {
        // Names are taken by row id, so the array needs five entries on devices that show rows 3
        // and 4.
        String[] names = getResources().getStringArray(R.array.permission_names);
        List<BN_Permission> permissions = new ArrayList<>();
        permissions.add(createPermission(0, names[0], Utils_Media.canDrawOverLays()));
        permissions.add(createPermission(1, names[1], Utils_Media.canWriteSetting()));
        permissions.add(createPermission(2, names[2], Utils_Media.notificationListenerEnable()));
        // Huawei and Oppo need no lock-screen or background-start permission (see permissionTools)
        if (!Utils_Media.isHuawei() && !Utils_Media.isOppo()) {
            boolean locked = userSharedPreferences.getBoolean(FinalData.LOCKED_SHOW_PERMISSION, false);
            boolean upFlow = userSharedPreferences.getBoolean(FinalData.UP_FLOW_PERMISSION, false);
            if (Utils_Media.isVivo()) {
                // On Vivo a row passes if its stored flag is set or the system reports status 0:
                // stored false with status 0 gives true.
                locked = locked || Utils_Media.getVivoLockStatus(SApplication.getContext()) == 0;
                upFlow = upFlow || Utils_Media.getVivoStartBgStatus(SApplication.getContext()) == 0;
            } else if (Utils_Media.isXiaomi()) {
                // On Xiaomi the stored flags are replaced by MIUI's own answer, so visiting the
                // page alone does not pass the row.
                locked = Utils_Media.getMiuiShowLockView(SApplication.getContext());
                upFlow = Utils_Media.getMiuiStartBgView(SApplication.getContext());
            }
            permissions.add(createPermission(3, names[3], locked));
            permissions.add(createPermission(4, names[4], upFlow));
        }
        mAdapter.setDatas(permissions);

        // Closing depends on Utils_Media.permissionTools, not on the rows built above; the event
        // is posted before the activity finishes.
        int taskId = passTaskId(mType);
        if (taskId != 0 && Utils_Media.permissionTools()) {
            EventBus.getDefault().post(new ET_PhoneShowSpecialLogic(taskId));
            finishActivity();
        }
    }

    private static BN_Permission createPermission(int id, String name, boolean status) {
        BN_Permission permission = new BN_Permission();
        permission.setId(id);
        permission.setName(name);
        permission.setStatus(status);
        return permission;
    }

    /**
     * Constant-first equals makes a null type safe; a null or unknown type gives 0, which means no
     * post and no close.
     */
    private static int passTaskId(String type) {
        if ("TYPE_SET_SHOW_FOR_ALL".equals(type)) {
            return ET_PhoneShowSpecialLogic.TASKID_SET_SHOW_FOR_ALL;
        } else if ("TYPE_SET_RING_FOR_ALL".equals(type)) {
            return ET_PhoneShowSpecialLogic.TASKID_SET_RING_FOR_ALL;
        } else if ("TYPE_SET_SHOW_FOR_SOMEONE".equals(type)) {
            return ET_PhoneShowSpecialLogic.TASKID_SET_SHOW_FOR_SOMEONE;
        } else if ("TYPE_SET_RING_FOR_SOMEONE".equals(type)) {
            return ET_PhoneShowSpecialLogic.TASKID_SET_RING_FOR_SOMEONE;
        }
        return 0;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BN_Permission permission = mAdapter.getItem(position);
        // A granted row ignores taps.
        if (permission.isStatus()) {
            return;
        }
        // The row is marked as in progress and redrawn before the settings page covers it.
        permission.setProgressing(true);
        mAdapter.notifyDataSetChanged();
        // the guide page opens over the settings page; its position is the row's id
        try {
            switch (permission.getId()) {
                case 0:
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                    intent.setData(Uri.parse("package:" + SApplication.getContext().getPackageName()));
                    getActivity().startActivityForResult(intent, REQUEST_PERMISSION);
                    break;
                case 1:
                    Utils_Media.forwardWriteSetting(getActivity(), REQUEST_PERMISSION, true, 1);
                    break;
                case 2:
                    Utils_Media.gotoNotificationAccessSetting(getActivity(), REQUEST_PERMISSION, true, 2);
                    break;
                default:
                    // Set before the page opens, so the next onResume records it; row 3 stands for
                    // the lock screen and row 4 for the background start, and these rows only
                    // exist off Huawei and Oppo.
                    mVisitKey = permission.getId() == 3 ? FinalData.LOCKED_SHOW_PERMISSION : FinalData.UP_FLOW_PERMISSION;
                    if (Utils_Media.isVivo()) {
                        Utils_Media.goVivoManager(getActivity(), REQUEST_PERMISSION, true, permission.getId());
                    } else {
                        // Off Vivo the app's own settings page is the nearest place for both
                        // permissions.
                        Utils_Media.forwardAppSetting(getActivity(), REQUEST_PERMISSION);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // When no page could be started, the visit key and the progress mark are undone, so a
            // later resume does not set the flag as if the page had been seen.
            mVisitKey = null;
            permission.setProgressing(false);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ET_PermissionSpecialLogic event) {
        if (event.taskId == ET_PermissionSpecialLogic.TASKID_PLAY_SOUND) {
            // resRaw is the raw resource of the sound to play.
            playSound(event.resRaw);
        } else if (event.taskId == ET_PermissionSpecialLogic.TASKID_ACCESSIBILTY_FORWARD) {
            try {
                // Started from the application context; any failure to start the page is only
                // logged.
                SApplication.getContext().startActivity(Utils_Media.accessibiltyIntent());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void playSound(int resRaw) {
        // Releasing first stops a sound still playing, so two never overlap.
        releasePlayer();
        mMediaPlayer = MediaPlayer.create(SApplication.getContext(), resRaw);
        // MediaPlayer.create returns null when the resource can't be prepared; then nothing plays.
        if (mMediaPlayer != null) {
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Frees the player as soon as the sound ends, leaving mMediaPlayer null for
                    // the next call.
                    releasePlayer();
                }
            });
            mMediaPlayer.start();
        }
    }

    private void releasePlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    public void onDestroy() {
        // Stops and frees a sound still playing when the page closes.
        releasePlayer();
        super.onDestroy();
    }
}
