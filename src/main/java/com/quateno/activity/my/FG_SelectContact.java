/*
 * Lets the user pick contacts from a sectioned list and hands the picks back through an event.
 * Once contact permissions are granted, device contacts come from a JSON cache in shared
 * preferences. When that cache is empty they come from a background read that then fills it.
 * refreshContactInfo merges settings stored in the local database onto them, and showContactData
 * saves them back, groups them by initial letter and fills the adapter and side bar. Taps toggle a
 * selected flag on contact rows and update the confirm label; the confirm button posts the
 * selected contacts as JSON with the isRing flag and closes the activity.
 */
package com.quateno.activity.my;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.android.library_common.application.SApplication;
import com.common.android.library_common.fragment.utils.FinalData;
import com.common.android.library_common.util_common.ToastUtil;
import com.common.android.library_common.util_common.Utils_Common;
import com.common.android.library_common.util_common.Utils_Dialog;
import com.dewu.cjldx.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hb.views.PinnedSectionListView;
import com.hb.views.SideBar;
import com.quateno.activity.FG_BtBase;
import com.quateno.activity.my.adapter.AD_Select_Contact;
import com.quateno.bean.BN_Contact_Info;
import com.quateno.bean.BN_Contact_Show;
import com.quateno.bean.eventtypes.ET_SelectContactSpecialLogic;
import com.quateno.db.QuatenoDatabase;
import com.quateno.db.impl.ContactInfoImpl;
import com.quateno.db.impl.IContactImpl;
import com.quateno.utils.Utils_Contact;
import com.quateno.utils.Utils_Event;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class FG_SelectContact extends FG_BtBase implements EasyPermissions.PermissionCallbacks {
    /**
     * Its getTs list is the flat row list built by showContactData: each letter's header row,
     * which has no data, followed by that letter's contact rows; the click handler and the confirm
     * button both read selection from it.
     */
    protected AD_Select_Contact mADSelectContact;

    @BindView(R.id.pinnedSectionListView)
    PinnedSectionListView mPinnedSectionListView;

    @BindView(R.id.sideBar)
    SideBar mSideBar;

    @BindView(R.id.iv_no_data)
    ImageView mIvNoData;
    @BindView(R.id.tv_no_data)
    TextView mTvNoData;
    @BindView(R.id.ll_no_data)
    View mLlNoData;
    @BindView(R.id.tv_sure)
    TextView mTvSure;

    /**
     * Set from the isRing argument in initView; it chooses which analytics event onClick logs and
     * is copied onto the posted event.
     */
    private boolean isRing;

    /**
     * Set in initData and again in refreshContactInfo; showContactData writes through it, so it
     * has to be assigned before that runs.
     */
    private ContactInfoImpl showImpl;

    /**
     * The "isRing" key is read back in initView; if the fragment has no arguments bundle, isRing
     * stays false.
     */
    public static Bundle createBundle(boolean isRing) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isRing", isRing);
        return bundle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Views are bound before initView touches them, and initView creates the adapter before
        // initData can deliver contacts to it.
        View contentView = bindView(R.layout.fg_select_contact, container);
        contentView = addChildView(contentView, getResources().getString(R.string.select_contact_hint_1));
        initView();
        initData();
        return contentView;
    }

    private void initData() {
        showImpl = ContactInfoImpl.getInstance(QuatenoDatabase.getInstance(SApplication.getContext()));
        // Both read and write contact permissions must be held; otherwise they are requested with
        // code 0 and the outcome comes back through onRequestPermissionsResult to
        // onPermissionsGranted or onPermissionsDenied.
        String[] perms = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};
        if (EasyPermissions.hasPermissions(getActivity(), perms)) {
            String contactsJson = appSharedPreferences.getString(FinalData.CONTACTS_JSON, "");
            // An empty string and the JSON of an empty list both count as no cache, so a device
            // with no contacts is read again on every visit.
            if (TextUtils.isEmpty(contactsJson) || "[]".equals(contactsJson)) {
                Utils_Dialog.showProgressDialog(getActivity());

                // The contact read runs off the main thread; the cache write, dialog dismissal and
                // refresh are posted back to the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        List<BN_Contact_Info> contact_infos = Utils_Contact.getAllContacts(SApplication.getContext());
                        String contactsJson = new Gson().toJson(contact_infos);
                        // If the fragment is detached by the time the read finishes, getActivity()
                        // is null and the result is dropped without being cached.
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    appSharedPreferences.put(FinalData.CONTACTS_JSON, contactsJson);
                                    Utils_Dialog.dismessProgressDialog();
                                    refreshContactInfo(contact_infos);
                                }
                            });
                        }
                    }
                }).start();
            } else {
                // The TypeToken gives Gson the generic element type, so the JSON comes back as
                // BN_Contact_Info objects rather than plain maps.
                List<BN_Contact_Info> contact_infos = new Gson().fromJson(contactsJson, new TypeToken<List<BN_Contact_Info>>() {
                }.getType());
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The refresh is posted to the UI thread, as on the uncached path.
                            Utils_Dialog.dismessProgressDialog();
                            refreshContactInfo(contact_infos);
                        }
                    });
                }
            }

        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.contact_permission_hint_3),
                    0, perms);
        }
    }

    private void initView() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            isRing = bundle.getBoolean("isRing");
        }
        mADSelectContact = new AD_Select_Contact(getActivity());
        mPinnedSectionListView.setShadowVisible(false);
        mPinnedSectionListView.setAdapter(mADSelectContact);
        mSideBar.setListView(mPinnedSectionListView);
        mIvNoData.setImageResource(R.drawable.nodata);
        mTvNoData.setText(getResources().getString(R.string.no_data_hint));


        mPinnedSectionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BN_Contact_Show contact_show = mADSelectContact.getTs().get(position);
                // Header rows carry no data, so taps on letter headers are ignored.
                if (contact_show.getData() != null) {
                    contact_show.setSelected(!contact_show.isSelected());
                    mADSelectContact.notifyDataSetChanged();
                    // The count is recomputed over every row after each toggle: with 2 contacts
                    // selected, selecting a third puts 3 into the select_contact_hint_2 label, and
                    // deselecting all falls back to select_contact_hint_3.
                    int selectedNumber = 0;
                    for (BN_Contact_Show contact_show1 : mADSelectContact.getTs()) {
                        if (contact_show1.isSelected()) {
                            selectedNumber++;
                        }
                    }
                    if (selectedNumber != 0) {
                        mTvSure.setText(getResources().getString(R.string.select_contact_hint_2, selectedNumber));
                    } else {
                        mTvSure.setText(getResources().getString(R.string.select_contact_hint_3));
                    }
                }
            }
        });
    }


    @OnClick(R.id.tv_sure)
    public void onClick() {
        // An empty or null row list means nothing was loaded, which gets the no-data toast rather
        // than the nothing-selected one.
        List<BN_Contact_Show> list = mADSelectContact.getTs();
        if (list != null && list.size() != 0) {
            List<BN_Contact_Info> resultContact_infos = new ArrayList<>();
            for (BN_Contact_Show contact_show : list) {
                // Only selected contact rows are collected, in row order, so the result is grouped
                // by initial letter.
                if (contact_show.isSelected() && contact_show.getData() != null) {
                    resultContact_infos.add(contact_show.getData());
                }
            }
            if (resultContact_infos.size() == 0) {
                ToastUtil.toast(SApplication.getContext(), getResources().getString(R.string.select_contact_hint_4));
            } else {
                if (isRing) {
                    Utils_Event.onEvent(getActivity(), "set_ring2_designatedcontact_determine");
                } else {
                    Utils_Event.onEvent(getActivity(), "set_show2_designatedcontact_determine");
                }
                // Receivers get the picks as a JSON array of BN_Contact_Info together with the
                // isRing flag, and the activity is finished only after the event is posted.
                String resultContact_infos_json = new Gson().toJson(resultContact_infos);
                ET_SelectContactSpecialLogic selectContactSpecialLogic = new ET_SelectContactSpecialLogic(ET_SelectContactSpecialLogic.TASKID_SELECT_CONTACTS);
                selectContactSpecialLogic.contactJson = resultContact_infos_json;
                selectContactSpecialLogic.isRing = isRing;
                EventBus.getDefault().post(selectContactSpecialLogic);
                finishActivity();
            }
        } else {
            ToastUtil.toast(SApplication.getContext(), getResources().getString(R.string.no_data_hint));
        }
    }

    /**
     * Loads stored contacts through showImpl's callback. For each stored contact, it copies the
     * cover, video and sound fields, the ids and the flags onto the first device contact with the
     * same contactId. Device contacts with no stored match keep their own values, and the device
     * list is shown in both branches. Example: a stored contact with id 7 and a soundUrl gives the
     * device contact with id 7 that soundUrl before display.
     */
    protected void refreshContactInfo(final List<BN_Contact_Info> contact_infos) {
        showImpl = ContactInfoImpl.getInstance(QuatenoDatabase.getInstance(SApplication.getContext()));
        showImpl.getContactList(new IContactImpl.GetAllCallBack() {
            @Override
            public void onShowLoaded(List<BN_Contact_Info> dbContact_infos) {
                if (dbContact_infos != null && dbContact_infos.size() > 0) {
                    for (BN_Contact_Info dbContact_info : dbContact_infos) {
                        for (BN_Contact_Info contact_info : contact_infos) {
                            // The inner loop stops at the first match, so if two device entries
                            // share an id only the first gets the stored settings.
                            if (dbContact_info.getContactId().equals(contact_info.getContactId())) {
                                contact_info.setDefaultSet(dbContact_info.isDefaultSet());
                                contact_info.setShowCover(dbContact_info.getShowCover());
                                contact_info.setVideoUrl(dbContact_info.getVideoUrl());
                                contact_info.setSoundUrl(dbContact_info.getSoundUrl());
                                contact_info.setVideoName(dbContact_info.getVideoName());
                                contact_info.setSoundName(dbContact_info.getSoundName());
                                contact_info.setSoundId(dbContact_info.getSoundId());
                                contact_info.setVideoId(dbContact_info.getVideoId());
                                contact_info.setDisplaySound(dbContact_info.isDisplaySound());
                                break;
                            }
                        }
                    }
                    showContactData(contact_infos);
                } else {
                    showContactData(contact_infos);
                }
            }
        });
    }

    /**
     * Groups contacts in a TreeMap keyed by Utils_Common.getLetter of the name, so sections come
     * out in the map's sorted key order.
     */
    protected void showContactData(final List<BN_Contact_Info> contact_infos) {
        for (BN_Contact_Info c : contact_infos) {
            // Each contact is passed to insertOrUpdateContact with a null callback, so nothing
            // here waits for these writes.
            showImpl.insertOrUpdateContact(c, null);
        }
        if (contact_infos != null && contact_infos.size() > 0) {
            mLlNoData.setVisibility(View.GONE);
            TreeMap<String, List<BN_Contact_Info>> treeMap = new TreeMap<String, List<BN_Contact_Info>>();
            for (BN_Contact_Info contact_info : contact_infos) {
                // The letter is kept on each contact as well as used as the map key.
                contact_info.letter = Utils_Common.getLetter(contact_info.name);
                List<BN_Contact_Info> list = treeMap.get(contact_info.letter);
                if (list == null) {
                    list = new ArrayList<BN_Contact_Info>();
                }
                list.add(contact_info);
                treeMap.put(contact_info.letter, list);
            }

            int totalSectionCount = treeMap.size();
            int sectionItemCount = 0;
            String[] filters = new String[totalSectionCount];
            List<BN_Contact_Show> datas = new ArrayList<BN_Contact_Show>();
            Set<String> keys = treeMap.keySet();
            Iterator<String> iterator = keys.iterator();
            AD_Select_Contact.SectionItem[] sections = new AD_Select_Contact.SectionItem[totalSectionCount];
            int sectionIndexPosition = 0;
            while (iterator.hasNext()) {
                String key = iterator.next();
                List<BN_Contact_Info> list = treeMap.get(key);
                // Each section starts with a header row built from the key alone, which is how the
                // click handler and onClick tell headers from contacts.
                datas.add(new BN_Contact_Show(key));
                for (BN_Contact_Info contact_info : list) {
                    datas.add(new BN_Contact_Show(key, contact_info));
                }
                // filters holds the section keys in the same order for the side bar.
                filters[sectionItemCount] = key;
                // The third argument is the flat row position of this section's header, and it
                // advances by the section size plus one for the header. Example: 2 contacts under
                // A and 3 under B put A's header at 0, B's at 3 and the next section's header at
                // 7.
                sections[sectionItemCount] = mADSelectContact.new SectionItem(key, sectionItemCount, sectionIndexPosition);
                sectionIndexPosition = sectionIndexPosition + list.size() + 1;
                sectionItemCount++;
            }

            if (getActivity() != null) {
                // Adapter and side bar updates are posted to the UI thread, so they run there
                // whichever thread delivered the database callback.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mADSelectContact.setSections(sections);
                        mADSelectContact.setDatas(datas);
                        mSideBar.setFilters(filters);
                        mSideBar.setVisibility(View.VISIBLE);
                    }
                });
            }

        } else {
            // With no contacts, the empty-state view replaces the list and the side bar.
            mLlNoData.setVisibility(View.VISIBLE);
            mPinnedSectionListView.setVisibility(View.GONE);
            mSideBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions matches the result to this fragment and calls onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Unlike initData, this reads contacts on a background thread without a progress dialog and
     * writes no JSON cache, so the next visit reads the device again.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<BN_Contact_Info> contact_infos = Utils_Contact.getAllContacts(SApplication.getContext());
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshContactInfo(contact_infos);
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only when a permission is permanently denied does a dialog appear. It says the contact
        // permissions are needed and offers to open the system settings screen. On an ordinary
        // denial nothing is loaded.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setTitle("提示")
                    .setRationale("此功能需要读取/修改联系人权限，否则无法正常使用，是否打开设置")
                    .setPositiveButton("是")
                    .setNegativeButton("否")
                    .build()
                    .show();
        }
    }
}
