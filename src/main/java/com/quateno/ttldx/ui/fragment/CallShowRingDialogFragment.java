/*
 * A bottom dialog that applies a video either as the call show or as the ringtone, for all
 * contacts or for chosen ones. onCreateDialog inflates the layout and binds the views.
 * onActivityCreated registers on EventBus, reads the arguments and wires one shared click
 * listener. A tap ends in setShowForAll, which stores the video as the default in USER_INFO and
 * posts the success and refresh events, or in setRingForAll, which posts ET_RingSpecialLogic.
 * Otherwise it goes through checkContactPermission to the contact picker. Flows that leave the
 * dialog resume through onRequestPermissionsResult, activityForResultHandler and the EventBus
 * handlers, which close the dialog once the work is done.
 */
package com.quateno.ttldx.ui.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.common.android.library_common.application.SApplication;
import com.common.android.library_common.fragment.utils.FinalData;
import com.common.android.library_common.util_common.SoutUtils;
import com.common.android.library_common.util_common.ToastUtil;
import com.common.android.library_common.util_common.Utils_SharedPreferences;
import com.common.android.library_common.util_common.eventtype.EventType;
import com.common.android.library_common.util_ui.AC_Base;
import com.common.android.library_common.util_ui.AC_ContainFGBase;
import com.common.android.library_common.util_ui.OnActivityForResultListener;
import com.dewu.cjldx.R;
import com.quateno.activity.my.AC_PermissionCheck;
import com.quateno.activity.my.FG_PermissionCheckHomePage;
import com.quateno.activity.my.FG_SelectContact;
import com.quateno.bean.eventtypes.ET_CategorySpecialLogic;
import com.quateno.bean.eventtypes.ET_PhoneShowSpecialLogic;
import com.quateno.bean.eventtypes.ET_RingSpecialLogic;
import com.quateno.bean.eventtypes.ET_SelectContactSpecialLogic;
import com.quateno.ttldx.event.OnFuncSetSuccessEvent;
import com.quateno.utils.Utils_Event;
import com.quateno.utils.Utils_Media;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CallShowRingDialogFragment extends DialogFragment implements OnActivityForResultListener {

    public static final String TAG = "CallShowDialogFragment";
    private static final String ARG_FLAG = "arg_flag";
    public static final String VIDEO_FLAG = "videoUrl";
    public static final String VIDEO_COVER_FLAG = "videoCover";
    public static final String VIDEO_ID_FLAG = "videoId";
    public static final String VIDEO_NAME_FLAG = "videoName";
    public static final String FROM_PAGE_TASKID_FLAG = "FROM_PAGE_TASKID_FLAG";
    public static final String IS_PREVIEW_CLICK_EVENT = "isPreviewClickEvent";
    /**
     * Chooses between ring mode (true) and call-show mode (false) for every action and for the
     * contact picker.
     */
    private boolean mIsSetRing = false;
    private String videoUrl;
    private String videoId;
    private String videoName;
    private String videoCover;
    /**
     * Copied into the posted success or ring event so receivers can tell which page started the
     * request; defaults to 0.
     */
    private int fromTaskId;

    TextView mTvAllContact;
    TextView mTvSpecifiedContact;
    TextView mTvAction;
    ImageView mIvCancel;
    TextView mTvHint;
    /**
     * Only chooses which of two analytics event names is logged.
     */
    private boolean isPreviewClickEvent;

    /**
     * Sets only ARG_FLAG. The video keys and FROM_PAGE_TASKID_FLAG read in onActivityCreated must
     * be added to the same arguments by the caller, or they default to "" and 0.
     */
    public static CallShowRingDialogFragment newInstance(boolean ringFlag) {
        Bundle args = new Bundle();
        CallShowRingDialogFragment fragment = new CallShowRingDialogFragment();
        args.putBoolean(ARG_FLAG, ringFlag);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.layout_dialog_call_show_ring, null);
        iv_guide_permission_2 = (ImageView) view.findViewById(R.id.iv_guide_permission_2);
        Utils_SharedPreferences shared_user = new Utils_SharedPreferences(SApplication.getContext(), "USER_INFO");
        // One-time guide. Example: on the first open the stored value is false, so
        // guideTransparent2 stays false, true is written and the guide is shown. Later opens read
        // true and leave the guide hidden. guideTransparent2 keeps the value read before the
        // write.
        guideTransparent2 = shared_user.getBoolean(FinalData.GUIDE_TRANSPARENT_2, false);
        if (!guideTransparent2) {
            shared_user.put(FinalData.GUIDE_TRANSPARENT_2, true);
            iv_guide_permission_2.setVisibility(View.VISIBLE);
        }
        mTvAllContact = (TextView) view.findViewById(R.id.tv_all_contact);
        mTvSpecifiedContact = (TextView) view.findViewById(R.id.tv_specified_contact);
        mTvAction = (TextView) view.findViewById(R.id.tv_action);
        mIvCancel = (ImageView) view.findViewById(R.id.iv_dialog_cancel);
        mTvHint = (TextView) view.findViewById(R.id.tv_hint);
        dialog.setContentView(view);
        // Pinned to the bottom at full width with a transparent window background, so only the
        // inflated layout is visible.
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomDialogStyle);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        return dialog;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Events posted before this point are missed; onDestroy undoes the registration.
        EventType.registerEventBus(this);
        Bundle bundle = getArguments();
        if (null != bundle) {
            mIsSetRing = bundle.getBoolean(ARG_FLAG, false);
            videoUrl = bundle.getString(VIDEO_FLAG, "");
            videoName = bundle.getString(VIDEO_NAME_FLAG, "");
            fromTaskId = bundle.getInt(FROM_PAGE_TASKID_FLAG, 0);
            videoId = bundle.getString(VIDEO_ID_FLAG, "");
            videoCover = bundle.getString(VIDEO_COVER_FLAG, "");
            isPreviewClickEvent = getArguments().getBoolean(IS_PREVIEW_CLICK_EVENT, false);
        }
        // The layout's default texts are for call-show mode; ring mode replaces both.
        if (mIsSetRing) {
            mTvAction.setText("设为铃声");
            mTvHint.setText("设为铃声");
        }
        // "All contacts" starts selected. The selection is visual only: the tv_action branch never
        // reads it and always applies to everyone.
        mTvAllContact.setSelected(true);

        View.OnClickListener onClickListener = (View v) -> {
            switch (v.getId()) {
                case R.id.iv_dialog_cancel:
                    dismiss();
                    break;
                case R.id.tv_all_contact:
                    iv_guide_permission_2.setVisibility(View.GONE);
                    mTvSpecifiedContact.setSelected(false);
                    mTvAllContact.setSelected(true);
                    break;
                case R.id.tv_specified_contact:
                    iv_guide_permission_2.setVisibility(View.GONE);
                    // Ring mode goes straight to the contact permission check. Show mode first
                    // needs Utils_Media.permissionTools(); otherwise it opens the permission-check
                    // page, and the ET_PhoneShowSpecialLogic handler continues when
                    // TASKID_SET_SHOW_FOR_SOMEONE arrives.
                    if (mIsSetRing) {
                        Utils_Event.onEvent(getActivity(), "home0_button_set_ring2_designatedcontact");
                        checkContactPermission();
                    } else {
                        // Logged only when the guide had already been seen before this dialog
                        // opened, so never on the very first dialog.
                        if (guideTransparent2) {
                            if (isPreviewClickEvent) {
                                //----------------友盟统计----------------
                                Utils_Event.onEvent(getActivity(), "timeout_button_set_show2_designatedcontact");
                            } else {
                                Utils_Event.onEvent(getActivity(), "home0_button_set_show2_designatedcontact");
                            }
                        }
                        if (Utils_Media.permissionTools()) {
                            checkContactPermission();
                        } else {
                            startActivity(AC_PermissionCheck.createIntent(getActivity(), FG_PermissionCheckHomePage.class.getName(),
                                    "", FG_PermissionCheckHomePage.createBundle("TYPE_SET_SHOW_FOR_SOMEONE", "set_show")));
                        }
                    }
                    break;
                case R.id.tv_action:
                    iv_guide_permission_2.setVisibility(View.GONE);
                    if (mIsSetRing) {
                        Utils_Event.onEvent(getActivity(), "home0_button_set_ring2");
                        // With write-settings access the ring is set at once; without it the
                        // request is forwarded, and the dialog stays open until the result
                        // returns.
                        if (Utils_Media.canWriteSetting()) {
                            setRingForAll();
                        } else {
                            // The page's result comes back through activityForResultHandler to
                            // the REQUEST_WRITE_SETTING branch of onRequestPermissionsResult, which
                            // checks canWriteSetting again before setting the ring.
                            ((AC_Base) getActivity()).setOnActivityForResultListener(this);
                            Utils_Media.forwardWriteSetting(getActivity(), REQUEST_WRITE_SETTING);
                        }
                    } else {
                        if (isPreviewClickEvent) {
                            //----------------友盟统计----------------
                            Utils_Event.onEvent(getActivity(), "timeout_button_set_show2");
                        } else {
                            Utils_Event.onEvent(getActivity(), "home0_button_set_show2");
                        }

                        //默认给所有人设置来电秀
                        if (Utils_Media.permissionTools()) {
                            // Without the needed permissions the permission-check page opens with
                            // TYPE_SET_SHOW_FOR_ALL, and its TASKID_SET_SHOW_FOR_ALL event later
                            // reaches setShowForAll through the ET_PhoneShowSpecialLogic handler.
                            setShowForAll();
                        } else {
                            startActivity(AC_PermissionCheck.createIntent(getActivity(), FG_PermissionCheckHomePage.class.getName(),
                                    "", FG_PermissionCheckHomePage.createBundle("TYPE_SET_SHOW_FOR_ALL", "set_show")));
                        }
                    }
                    break;
            }
        };
        mTvAllContact.setOnClickListener(onClickListener);
        mTvSpecifiedContact.setOnClickListener(onClickListener);
        mTvAction.setOnClickListener(onClickListener);
        mIvCancel.setOnClickListener(onClickListener);
    }

    /**
     * 对所有人设置来电秀
     */
    private void setShowForAll() {

        // If the fragment is detached, the success event is not posted, but the preferences and
        // the refresh event below are still written and posted.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    OnFuncSetSuccessEvent setSuccessEvent = new OnFuncSetSuccessEvent();
                    setSuccessEvent.taskId = fromTaskId;
                    EventBus.getDefault().post(setSuccessEvent);
                }
            });
        }

        if (isPreviewClickEvent) {
            //----------------友盟统计----------------
            Utils_Event.onEvent(getActivity(), "timeout_button_set_show_completed");
        } else {
            Utils_Event.onEvent(getActivity(), "home0_button_set_show_completed");
        }

        // Saves the chosen video as the default for all callers; an empty name is stored as a
        // fixed placeholder label, and sound play is turned off.
        Utils_SharedPreferences shared_user = new Utils_SharedPreferences(SApplication.getContext(), "USER_INFO");
        shared_user.put(FinalData.DEFAULT_VIDEO_URL, videoUrl);
        shared_user.put(FinalData.DEFAULT_VIDEO_ID, videoId);
        shared_user.put(FinalData.DEFAULT_VIDEO_COVER, videoCover);
        shared_user.put(FinalData.DEFAULT_VIDEO_NAME, TextUtils.isEmpty(videoName) ? "已设置" : videoName);
        shared_user.put(FinalData.DEFAULT_SOUND_PLAY, false);
        // Carries videoId so category lists listening for TASKID_CATEGORY_REFRESH can update.
        ET_CategorySpecialLogic refreshEvent = new ET_CategorySpecialLogic(ET_CategorySpecialLogic.TASKID_CATEGORY_REFRESH);
        refreshEvent.videoId = videoId;
        EventBus.getDefault().post(refreshEvent);
        // Used instead of dismiss because this can run from an event callback after the host saved
        // its state, where a plain dismiss would throw.
        dismissAllowingStateLoss();
    }

    /**
     * 对所有人设置铃声
     */
    private void setRingForAll() {
        // Ring mode writes no preferences; it only announces the request with the originating task
        // id and closes.
        EventBus.getDefault().post(new ET_RingSpecialLogic(fromTaskId));
        dismissAllowingStateLoss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ET_SelectContactSpecialLogic event) {
        if (event != null) {
            // Only a non-empty contactJson closes the dialog; an empty or null selection leaves it
            // open.
            if (!TextUtils.isEmpty(event.contactJson)) {
                dismissAllowingStateLoss();
            }
        }
    }

    /**
     * 处理权限检查页面回传的设置事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ET_PhoneShowSpecialLogic event) {
        // Any other task id is ignored.
        if (event.taskId == ET_PhoneShowSpecialLogic.TASKID_SET_SHOW_FOR_ALL) {
            setShowForAll();
        } else if (event.taskId == ET_PhoneShowSpecialLogic.TASKID_SET_RING_FOR_ALL) {
            setRingForAll();
        } else if (event.taskId == ET_PhoneShowSpecialLogic.TASKID_SET_SHOW_FOR_SOMEONE) {
            checkContactPermission();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventType.unRegisterEventBus(this);
    }

    /**
     * REQUEST_CONTACT_CODE is for the runtime contact permission request. REQUEST_WRITE_SETTING
     * tags the write-settings page and is routed back through activityForResultHandler.
     */
    private static final int REQUEST_CONTACT_CODE = 291;
    public static final int REQUEST_WRITE_SETTING = 1092;
    /**
     * Both set in onCreateDialog; the click handlers read them later.
     */
    ImageView iv_guide_permission_2;
    boolean guideTransparent2 = false;

    private void checkContactPermission() {
        //读写联系人权限判断
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // 低于 Android 6.0 时权限在安装时已授予
            actionSelectContact();
            return;
        }
        List<String> needPermissions = new ArrayList<String>();
        // Both granted opens the picker at once. Otherwise only the missing ones are requested.
        // Example: read granted and write denied gives [WRITE_CONTACTS].
        if (getActivity().checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
                && getActivity().checkSelfPermission(Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            actionSelectContact();
        } else {
            if (getActivity().checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                needPermissions.add(Manifest.permission.READ_CONTACTS);
            }
            if (getActivity().checkSelfPermission(Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                needPermissions.add(Manifest.permission.WRITE_CONTACTS);
            }
            String[] dangerousPermissions = new String[needPermissions.size()];
            needPermissions.toArray(dangerousPermissions);
            // Requested on the fragment, so the answer arrives at this fragment's
            // onRequestPermissionsResult.
            this.requestPermissions(dangerousPermissions, REQUEST_CONTACT_CODE);

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SoutUtils.out("requestCode = " + requestCode);
        if (requestCode == REQUEST_CONTACT_CODE) {
            // Starts false for an empty result (a cancelled request), and any single denial makes
            // it false. Example: [GRANTED, DENIED] gives false, so only a log line is written and
            // no picker opens.
            boolean isAllGranted = grantResults.length > 0;
            for (int index = 0; index < permissions.length; index++) {
                if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                    isAllGranted = false;
                    break;
                }
            }
            if (isAllGranted) {
                SoutUtils.out("用户开启了联系人权限");
                actionSelectContact();
            } else {
                SoutUtils.out("用户没有开启了联系人权限，影响后续操作");
            }

        } else if (requestCode == REQUEST_WRITE_SETTING) {
            // Reached through activityForResultHandler with empty arrays. The result code is not
            // used, so access is checked again here before setting the ring.
            if (Utils_Media.canWriteSetting()) {
                setRingForAll();
            } else {
                ToastUtil.toast(SApplication.getContext(), "设置权限失败，请重新设置！");
            }
        }
    }

    @Override
    public void activityForResultHandler(int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored, and resultCode and data are unused.
        if (requestCode == REQUEST_WRITE_SETTING) {
            onRequestPermissionsResult(requestCode, new String[0], new int[0]);
        }
    }

    /**
     * 打开联系人选择页面
     */
    private void actionSelectContact() {
        // Passes mIsSetRing so the picker works in the same mode as this dialog.
        startActivity(AC_ContainFGBase.createIntent(getActivity(), FG_SelectContact.class.getName(), "", FG_SelectContact.createBundle(mIsSetRing)));
    }
}
