/*
 * Shows the device's contacts grouped under sorted initial letters, with pinned section headers
 * and a letter side bar, above the current default call-show video and ringtone names. Contacts
 * come either from a JSON cache in app preferences or from a device read on a background thread.
 * refreshContactInfo merges each contact's show settings from the database into that list.
 * showContactData then writes the contacts back, groups them and hands rows and sections to the
 * adapter. initView must run before initData, because the display path uses the adapter it
 * creates. Event bus handlers open a contact's preview or patch a row after a video or ringtone is
 * set.
 */
package com.quateno.activity.my.show;

import android.Manifest;
import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.android.library_common.application.SApplication;
import com.common.android.library_common.fragment.utils.FinalData;
import com.common.android.library_common.util_common.Utils_Common;
import com.common.android.library_common.util_common.Utils_Dialog;
import com.common.android.library_common.util_common.shape.Utils_Shape;
import com.common.android.library_common.util_ui.AC_ContainFGBase;
import com.dewu.cjldx.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hb.views.PinnedSectionListView;
import com.hb.views.SideBar;
import com.quateno.activity.FG_BtBase;
import com.quateno.activity.my.show.adapter.AD_Contact_Show;
import com.quateno.activity.ring.FG_SelectRingList;
import com.quateno.bean.BN_Contact_Info;
import com.quateno.bean.BN_Contact_Show;
import com.quateno.bean.eventtypes.ET_PhoneShowSpecialLogic;
import com.quateno.bean.eventtypes.ET_RingSpecialLogic;
import com.quateno.db.QuatenoDatabase;
import com.quateno.db.impl.ContactInfoImpl;
import com.quateno.db.impl.IContactImpl;
import com.quateno.ttldx.ui.activity.CategoryActivity;
import com.quateno.utils.Utils_Contact;
import com.quateno.utils.Utils_Event;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 当前来电秀设置
 */
public class FG_Current_PhoneShow extends FG_BtBase implements EasyPermissions.PermissionCallbacks {

    @BindView(R.id.tv_video_change)
    TextView mTvVideoChange;
    @BindView(R.id.tv_default_video_name)
    TextView mTvDefaultVideoName;
    @BindView(R.id.ll_change_default_video)
    LinearLayout mLlChangeDefaultVideo;
    @BindView(R.id.tv_sound_change)
    TextView mTvSoundChange;
    @BindView(R.id.tv_default_sound_name)
    TextView mTvDefaultSoundName;
    @BindView(R.id.ll_change_default_sound)
    LinearLayout mLlChangeDefaultSound;
    @BindView(R.id.pinnedSectionListView)
    PinnedSectionListView mPinnedSectionListView;
    @BindView(R.id.sideBar)
    SideBar mSideBar;
    @BindView(R.id.ll_no_data)
    LinearLayout ll_no_data;
    @BindView(R.id.iv_no_data)
    ImageView iv_no_data;
    @BindView(R.id.tv_no_data)
    TextView tv_no_data;

    /**
     * Assigned in refreshContactInfo; the sound-success handler uses its own local of the same
     * name instead of this field.
     */
    private IContactImpl showImpl;
    /**
     * Created in initView; showContactData and both event handlers read its row list, so all of
     * them need initView to have run first.
     */
    protected AD_Contact_Show mADContactShow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The two @Subscribe handlers at the end of the class depend on the base fragment's event
        // bus support requested here.
        setNeedEventBus(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = bindView(R.layout.fg_current_phone_show, container);
        view = addChildView(view, getResources().getString(R.string.current_show));
        // This order matters: initData can reach showContactData synchronously on the UI thread
        // through the cached path, and that code dereferences the adapter built here.
        initView();
        initData();
        return view;
    }

    /**
     * 刷新默认设置
     */
    protected void refreshDefault() {
        // An empty stored name leaves the label's existing text untouched rather than blanking it.
        String default_sound_name = userSharedPreferences.getString(FinalData.DEFAULT_SOUND_NAME, "");
        String default_video_name = userSharedPreferences.getString(FinalData.DEFAULT_VIDEO_NAME, "");
        if (!TextUtils.isEmpty(default_sound_name)) {
            mTvDefaultSoundName.setText(default_sound_name);
        }
        if (!TextUtils.isEmpty(default_video_name)) {
            mTvDefaultVideoName.setText(default_video_name);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Re-reads the defaults whenever the fragment becomes visible again, so a default changed
        // on another screen shows up without recreating the view.
        if (!hidden) {
            refreshDefault();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshDefault();
    }

    /**
     * 刷新联系人信息
     */
    protected void refreshContactInfo(final List<BN_Contact_Info> contact_infos) {
        // Loads every stored contact record and copies its show settings onto the incoming contact
        // with the same contactId. The inner break stops at the first match, so if contact_infos
        // holds a duplicate id only the first copy is merged. Incoming contacts with no stored
        // record keep what they carried. For example, a stored record with id "7" and a video name
        // gives that name to incoming contact "7".
        showImpl = ContactInfoImpl.getInstance(QuatenoDatabase.getInstance(SApplication.getContext()));
        showImpl.getContactList(new IContactImpl.GetAllCallBack() {
            @Override
            public void onShowLoaded(List<BN_Contact_Info> showList) {
                if (showList != null && showList.size() > 0) {
                    for (BN_Contact_Info contact : showList) {
                        for (BN_Contact_Info info : contact_infos) {
                            if (contact.getContactId().equals(info.getContactId())) {
                                info.setDefaultSet(contact.isDefaultSet());
                                info.setShowCover(contact.getShowCover());
                                info.setVideoUrl(contact.getVideoUrl());
                                info.setSoundUrl(contact.getSoundUrl());
                                info.setVideoName(contact.getVideoName());
                                info.setSoundName(contact.getSoundName());
                                info.setSoundId(contact.getSoundId());
                                info.setVideoId(contact.getVideoId());
                                info.setDisplaySound(contact.isDisplaySound());
                                break;
                            }
                        }
                    }
                    // Both branches display the list; any exception is printed and swallowed, so a
                    // failure leaves the screen as it was.
                    try {
                        showContactData(contact_infos);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        showContactData(contact_infos);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 填充数据
     */
    protected void showContactData(List<BN_Contact_Info> contact_infos) {
        // Every contact, merged or new, is inserted or updated in the database before it is
        // displayed.
        ContactInfoImpl contactInfoImpl = ContactInfoImpl.getInstance(QuatenoDatabase.getInstance(SApplication.getContext()));
        for (BN_Contact_Info contact : contact_infos) {
            contactInfoImpl.insertOrUpdateContact(contact, null);
        }
        if (contact_infos != null && contact_infos.size() > 0) {
            ll_no_data.setVisibility(View.GONE);
            // TreeMap keeps the letters in natural String order, and each letter's list keeps the
            // input order of its contacts.
            final TreeMap<String, List<BN_Contact_Info>> map = new TreeMap<>();
            for (BN_Contact_Info contact : contact_infos) {
                String letter = Utils_Common.getLetter(contact.name);
                contact.letter = letter;
                List<BN_Contact_Info> letterList = map.get(letter);
                if (letterList == null) {
                    letterList = new ArrayList<>();
                }
                letterList.add(contact);
                map.put(letter, letterList);
            }
            // The letters are flattened into one row list with a header row before each group. For
            // A with two contacts and B with one, the rows are [A, a1, a2, B, b1]. The sections
            // are A(pos 0, count 0) and B(pos 1, count 3), so count is the flat position of each
            // header row.
            final String filters[] = new String[map.size()];
            List<BN_Contact_Show> datas = new ArrayList<>();
            Iterator<String> it = map.keySet().iterator();
            AD_Contact_Show.SectionItem[] mSections = new AD_Contact_Show.SectionItem[map.size()];
            int count = 0;
            int pos = 0;
            int index = 0;
            while (it.hasNext()) {
                String key = it.next();
                List<BN_Contact_Info> ls = map.get(key);
                datas.add(new BN_Contact_Show(key));
                for (BN_Contact_Info contact : ls) {
                    datas.add(new BN_Contact_Show(key, contact));
                }
                //section
                filters[index] = key;
                // SectionItem is an inner class of the adapter, so it can only be built through
                // the existing mADContactShow instance.
                mSections[index] = mADContactShow.new SectionItem(key, pos, count);
                pos++;
                // Advances past this group's contacts plus its own header row.
                count += ls.size() + 1;
                index++;
            }
            // Adapter and side bar updates are posted to the UI thread. If the fragment is no
            // longer attached, the rows are built but never shown.
            if (getActivity() != null) {
                final AD_Contact_Show.SectionItem[] finalMSections = mSections;
                final List<BN_Contact_Show> finalDatas = datas;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mADContactShow.setSections(finalMSections);
                        mADContactShow.setDatas(finalDatas);
                        mSideBar.setFilters(filters);
                        mSideBar.setVisibility(View.VISIBLE);
                    }
                });
            }
        } else {
            // Empty list: the no-data view replaces both the list and the side bar.
            ll_no_data.setVisibility(View.VISIBLE);
            mPinnedSectionListView.setVisibility(View.GONE);
            mSideBar.setVisibility(View.GONE);
        }
    }

    private void initData() {
        // Both contact permissions are required. Without them, the request below hands control to
        // onPermissionsGranted or onPermissionsDenied.
        String[] perms = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};
        if (EasyPermissions.hasPermissions(getActivity(), perms)) {
            String contacts_json = appSharedPreferences.getString(FinalData.CONTACTS_JSON, "");
            // An empty cache or "[]" both count as no cache, so a device with zero contacts is
            // read again on every open.
            if (TextUtils.isEmpty(contacts_json) || "[]".equals(contacts_json)) {
                Utils_Dialog.showProgressDialog(getActivity(), getResources().getString(R.string.loading_hint));
                // The activity is captured before the thread starts, because getActivity() may
                // return null by the time the background read runs.
                final Activity activity = getActivity();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final List<BN_Contact_Info> contact_infos = Utils_Contact.getAllContacts(activity);
                        final String contact_json = new Gson().toJson(contact_infos);
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The cache is written on the UI thread, and only while the
                                    // fragment is still attached.
                                    appSharedPreferences.put(FinalData.CONTACTS_JSON, contact_json);
                                    Utils_Dialog.dismessProgressDialog();
                                    refreshContactInfo(contact_infos);
                                }
                            });
                        }
                    }
                }).start();
            } else {
                // Cached path: the JSON is parsed on the calling thread with no device read.
                final List<BN_Contact_Info> contact_infos = new Gson().fromJson(contacts_json, new TypeToken<List<BN_Contact_Info>>() {
                }.getType());
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Utils_Dialog.dismessProgressDialog();
                            refreshContactInfo(contact_infos);
                        }
                    });
                }
            }
        } else {
            // Request code 0. The outcome arrives through onRequestPermissionsResult below.
            EasyPermissions.requestPermissions(this, getString(R.string.contact_permission_hint_2), 0, perms);
        }
    }

    private void initView() {
        // One bordered drawable is shared by both change buttons. The button text depends on
        // whether a default URL is stored: "setting" when empty, "change" otherwise. Unlike the
        // names in refreshDefault, this text is set only once per view creation.
        GradientDrawable drawable = Utils_Shape.getGradientDrawable(getActivity(), Utils_Shape.ShapeType.RECTANGLE, getResources().getColor(R.color.transparent), getResources().getColor(R.color.color_05), 1, 12);
        mTvVideoChange.setBackgroundDrawable(drawable);
        mTvSoundChange.setBackgroundDrawable(drawable);
        String default_sound_url = userSharedPreferences.getString(FinalData.DEFAULT_SOUND_URL, "");
        String default_video_url = userSharedPreferences.getString(FinalData.DEFAULT_VIDEO_URL, "");
        if (TextUtils.isEmpty(default_sound_url)) {
            mTvSoundChange.setText(getResources().getString(R.string.setting));
        } else {
            mTvSoundChange.setText(getResources().getString(R.string.change_hint));
        }
        if (TextUtils.isEmpty(default_video_url)) {
            mTvVideoChange.setText(getResources().getString(R.string.setting));
        } else {
            mTvVideoChange.setText(getResources().getString(R.string.change_hint));
        }
        mADContactShow = new AD_Contact_Show(getActivity());
        mPinnedSectionListView.setShadowVisible(false);
        mPinnedSectionListView.setAdapter(mADContactShow);
        // Links the side bar to the list; its letters are supplied later by showContactData.
        mSideBar.setListView(mPinnedSectionListView);
        iv_no_data.setImageResource(R.drawable.nodata);
        tv_no_data.setText(getResources().getString(R.string.no_data_hint));
    }


    /**
     * The two row containers log an analytics event and open the default preview screen, with
     * false for the sound row and true for the video row. The two small buttons open the ring list
     * or the video category screen directly.
     */
    @OnClick({R.id.ll_change_default_sound, R.id.tv_sound_change, R.id.tv_video_change, R.id.ll_change_default_video})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_change_default_sound:
                Utils_Event.onEvent(getActivity(), "current_show_default_ring_button_replace");
                startActivity(AC_ContainFGBase.createIntent(getActivity(), FG_DefaultPhoneShowPreview.class.getName(), "", FG_DefaultPhoneShowPreview.createBundle(false)));
                break;
            case R.id.tv_sound_change:
                startActivity(AC_ContainFGBase.createIntent(getActivity(), FG_SelectRingList.class.getName(), ""));
                break;
            case R.id.tv_video_change:
                CategoryActivity.actionVideoPlay(getActivity());
                break;
            case R.id.ll_change_default_video:
                Utils_Event.onEvent(getActivity(), "current_show_default_show_button_replace");
                startActivity(AC_ContainFGBase.createIntent(getActivity(), FG_DefaultPhoneShowPreview.class.getName(), "", FG_DefaultPhoneShowPreview.createBundle(true)));
                break;
            default:

                break;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Unlike initData, contacts here are not written to the JSON cache. The next open therefore
        // reads the device again.
        Utils_Dialog.showProgressDialog(getActivity(), getResources().getString(R.string.loading_hint));
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Reads contacts with the application context and writes each one to the database
                // on the background thread. Display then runs on the UI thread through
                // refreshContactInfo, which writes them once more in showContactData.
                final List<BN_Contact_Info> contact_infos = Utils_Contact.getAllContacts(SApplication.getContext());
                ContactInfoImpl contactInfoImpl = ContactInfoImpl.getInstance(QuatenoDatabase.getInstance(SApplication.getContext()));
                for (BN_Contact_Info contact : contact_infos) {
                    contactInfoImpl.insertOrUpdateContact(contact, null);
                }
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshContactInfo(contact_infos);
                            Utils_Dialog.dismessProgressDialog();
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The settings dialog appears only when the user has permanently denied a permission. An
        // ordinary denial does nothing, and the list stays empty.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setTitle("提示")
                    .setRationale("拒绝后将无法给指定联系人设置来电秀，是否重新开启?")
                    .setPositiveButton("开启")
                    .setNegativeButton("取消")
                    .build()
                    .show();
        }
    }


    /**
     * EventBus 接收回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ET_PhoneShowSpecialLogic specialLogic) {
        // The event carries a flat adapter position. Header rows have no contact data, so a click
        // on a header opens nothing.
        if (specialLogic.taskId == ET_PhoneShowSpecialLogic.TASKID_SHOW_ITEM_CLICK) {
            Utils_Event.onEvent(getActivity(), "current_show_button_set_view");
            int position = specialLogic.pos;
            BN_Contact_Show show = mADContactShow.getTs().get(position);
            BN_Contact_Info data = show.getData();
            if (data != null) {
                startActivity(AC_ContainFGBase.createIntent(getActivity(), FG_PhoneShowPreview.class.getName(), "", FG_PhoneShowPreview.createBundle(data)));
            }
        }
    }


    /**
     * EventBus 接收回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ET_RingSpecialLogic setSuccessEvent) {
        // The video's name and URL arrive in the event's soundName and soundUrl fields. Only the
        // first row with a matching contactId is patched, and only in memory; the database is not
        // touched here.
        if (setSuccessEvent.taskId == ET_RingSpecialLogic.TASKID_VIDEO_SET_SUCCESS) {
            String video_name = setSuccessEvent.soundName;
            String contact_id = setSuccessEvent.contactId;
            String video_url = setSuccessEvent.soundUrl;
            String show_cover = setSuccessEvent.cover;
            for (BN_Contact_Show show : mADContactShow.getTs()) {
                BN_Contact_Info data = show.getData();
                if (data != null) {
                    if (data.getContactId().equals(contact_id)) {
                        data.setVideoName(video_name);
                        data.setVideoUrl(video_url);
                        data.setShowCover(show_cover);
                        break;
                    }
                }
            }
            mADContactShow.notifyDataSetChanged();
        } else if (setSuccessEvent.taskId == ET_RingSpecialLogic.TASKID_SOUND_SET_SUCCESS) {
            // Rather than taking the name from the event, this branch re-reads the contact from
            // the database and copies only its sound name. Nothing changes if the record is
            // missing.
            ContactInfoImpl showImpl = ContactInfoImpl.getInstance(QuatenoDatabase.getInstance(SApplication.getContext()));
            showImpl.getContactById(setSuccessEvent.contactId, new IContactImpl.GetOneCallback() {
                @Override
                public void onShowLoaded(BN_Contact_Info contact) {
                    if (contact != null) {
                        for (BN_Contact_Show show : mADContactShow.getTs()) {
                            BN_Contact_Info data = show.getData();
                            if (data != null) {
                                if (data.getContactId().equals(setSuccessEvent.contactId)) {
                                    data.setSoundName(contact.getSoundName());
                                    break;
                                }
                            }
                        }
                        mADContactShow.notifyDataSetChanged();
                    }
                }
            });
        }
    }
}
