/*
 * Ring list that applies a chosen sound file either as the user's own ringtone or as one contact's
 * ringtone, depending on whether a contact was passed in through createBundle. When the app is the
 * default phone app, the user confirms in a dialog first; otherwise the sound is applied at once.
 * The own-ringtone path finishes the activity straight away, and the contact path finishes it
 * after the ring has been set.
 */
package com.quateno.activity.ring;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.common.android.library_common.application.SApplication;
import com.common.android.library_common.fragment.utils.FinalData;
import com.common.android.library_common.util_common.ToastUtil;
import com.common.android.library_common.util_common.Utils_CustomDialog;
import com.common.android.library_common.util_common.Utils_Dialog;
import com.dewu.cjldx.R;
import com.quateno.bean.BN_Contact_Info;
import com.quateno.bean.eventtypes.ET_RingSpecialLogic;
import com.quateno.db.QuatenoDatabase;
import com.quateno.db.impl.ContactInfoImpl;
import com.quateno.db.impl.IContactImpl;
import com.quateno.utils.Utils_Media;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择铃声 列表
 */
public class FG_SelectRingList extends FG_RingList_By_Filter {

    /**
     * Stays null when no arguments or no contact were given, and null selects the own-ringtone
     * path.
     */
    protected  BN_Contact_Info mContactInfo;

    public static Bundle createBundle(BN_Contact_Info bn_contact_info) {

        Bundle bundle = new Bundle();
        // This key must match the one read in onCreateView.
        bundle.putSerializable("mContactInfo", bn_contact_info);
        return bundle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null){
            // Read only after super.onCreateView has returned.
            mContactInfo = (BN_Contact_Info) bundle.getSerializable("mContactInfo");
        }
        return view;
    }

    @Override
    protected void setRingLogic(File musicPath) {
        // Confirm runs setRingForSomeone and then dismisses the dialog. Cancel only dismisses it,
        // so the ringtone stays unchanged.
        if(Utils_Media.isDefaultPhoneCallApp(getActivity())){ //本应用是默认电话应用  提示用户确认后再设置铃声
            dialog = Utils_CustomDialog.getInstance(getActivity()).createDialog(null, null, getResources().getString(R.string.replace_shows_sound_hint),
                    getResources().getString(R.string.sure), getResources().getString(R.string.cancel),
                    null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setRingForSomeone(musicPath);
                            dialog.dismiss();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
            dialog.show();
        }else{
            setRingForSomeone(musicPath);
        }
    }

    protected void setRingForSomeone(File musicPath){ //为某人/自己设置铃声
        // Own ringtone: turns the default sound flag on, applies the file with the inherited
        // playSoundName and ringType, then finishes.
        if(mContactInfo == null){
            userSharedPreferences.put(FinalData.DEFAULT_SOUND_PLAY, true);//开启默认铃声播放开关
            Utils_Media.setMyRingtone(getActivity(), musicPath, playSoundName, ringType);
            finishActivity();
        }else {
            ContactInfoImpl contactInfo = ContactInfoImpl.getInstance(QuatenoDatabase.getInstance(SApplication.getContext()));
            // The flag is set before saving, so the stored contact carries it. The ring is applied
            // only after the save reports success.
            mContactInfo.setDisplaySound(true);

            contactInfo.insertOrUpdateContact(mContactInfo, new IContactImpl.SaveUserCallBack() {//保存联系人
                @Override public void onSaveSuccess() {
                    Utils_Media.setContactRing(getActivity(), mContactInfo, musicPath, playSoundName, new Utils_Media.CallBack() {
                        @Override public void callback() {
                            Utils_Dialog.dismessProgressDialog();
                            ToastUtil.toast(SApplication.getContext(), "设置来电铃声成功！");
                            // The success event carries this contact's id so subscribers can tell
                            // which contact changed. The activity finishes only after the event is
                            // posted.
                            ET_RingSpecialLogic event = new ET_RingSpecialLogic(ET_RingSpecialLogic.TASKID_SOUND_SET_SUCCESS);
                            event.contactId = mContactInfo.getContactId();
                            EventBus.getDefault().post(event);
                            finishActivity();
                        }
                    });
                }
            });

        }
    }
}
