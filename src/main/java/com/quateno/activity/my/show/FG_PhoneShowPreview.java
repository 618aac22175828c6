/*
 * Shows one contact's video and sound choices, plays the chosen video in a VideoView_Mp4, and lets
 * the user pick a new video or sound. initView reads contact_info from the arguments, and showData
 * then fills in the names, button styles and hints and starts playback. The playing flag and the
 * mRlVideoPreview overlay track whether the video is paused; taps flip them, and onPause or hiding
 * resets them. The select buttons open the picker screens when Utils_Media.permissionTools()
 * returns true, and otherwise open a permission-check page whose later ET_PhoneShowSpecialLogic
 * event resumes the choice. EventBus events refresh the sound after a ring is set and close the
 * screen after a video is set.
 */
package com.quateno.activity.my.show;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.android.library_common.application.SApplication;
import com.common.android.library_common.fragment.utils.FinalData;
import com.common.android.library_common.util_common.shape.Utils_Shape;
import com.common.android.library_common.util_ui.AC_ContainFGBase;
import com.common.android.library_imageloader.ImageLoaderFactory;
import com.dewu.cjldx.R;
import com.quateno.activity.FG_Tab;
import com.quateno.activity.my.AC_PermissionCheck;
import com.quateno.activity.my.FG_PermissionCheckHomePage;
import com.quateno.activity.ring.FG_SelectRingList;
import com.quateno.application.BtApplication;
import com.quateno.bean.BN_Contact_Info;
import com.quateno.bean.eventtypes.ET_PhoneShowSpecialLogic;
import com.quateno.bean.eventtypes.ET_RingSpecialLogic;
import com.quateno.customview.VideoView_Mp4;
import com.quateno.db.QuatenoDatabase;
import com.quateno.db.impl.ContactInfoImpl;
import com.quateno.db.impl.IContactImpl;
import com.quateno.ttldx.ui.activity.CategoryActivity;
import com.quateno.utils.Utils_Event;
import com.quateno.utils.Utils_Media;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FG_PhoneShowPreview extends FG_Tab {

    @BindView(R.id.rl_video_preview)
    RelativeLayout mRlVideoPreview;
    @BindView(R.id.iv_not_set_show)
    ImageView mIvNotSetShow;
    @BindView(R.id.tv_no_set_hint)
    TextView mTvNoSetHint;
    @BindView(R.id.tv_phone)
    TextView mTvPhone;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.tv_default)
    TextView mTvDefault;
    @BindView(R.id.videoview)
    VideoView_Mp4 videoview;
    @BindView(R.id.tv_video_name)
    TextView mTvVideoName;
    @BindView(R.id.tv_select_video)
    TextView mTvSelectVideo;
    @BindView(R.id.tv_sound_name)
    TextView mTvSoundName;
    @BindView(R.id.tv_select_sound)
    TextView mTvSelectSound;
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.iv_video_hint)
    ImageView mIvVideoHint;
    @BindView(R.id.iv_sound_hint)
    ImageView mIvSoundHint;

    /**
     * Set from the "contact_info" argument in initView and reassigned by showData; onHiddenChanged
     * and onPause check it for null, showData here does not.
     */
    protected BN_Contact_Info contact_info;//联系人信息
    /**
     * True while the video counts as running: showData sets it when a URL loads, onClick flips it,
     * and onPause or hiding clears it.
     */
    protected boolean playing = true;//视频是否播放

    /**
     * The contact should be non-null, because the showData below dereferences it without a check.
     */
    public static Bundle createBundle(BN_Contact_Info contact_info) {
        Bundle b = new Bundle();
        b.putSerializable("contact_info", contact_info);
        return b;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNeedEventBus(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflates and attaches the layout before initView and initData, which both use the bound
        // views; the returned child becomes this fragment's view.
        View child = addChildView(bindView(R.layout.fg_phone_show_preview,container),"");
        initView();
        initData();
        return child;
    }

    private void initData() {
        // A subclass override of showData receives this call instead, with the same contact_info.
        showData(contact_info);
    }

    /**
     * Needs a non-null contact_info, since every branch reads its fields; calling it again is how
     * the screen refreshes, and each call with a videoUrl reloads and restarts the video.
     */
    protected void showData(BN_Contact_Info contact_info) {
        this.contact_info = contact_info;
        // The badge shows only when the SHOW_DEFAULT_SET preference is true and the contact
        // reports isDefaultSet(); every other combination hides it.
        if(userSharedPreferences.getBoolean(FinalData.SHOW_DEFAULT_SET,false) == true){//需要显示默认的标记
            if(contact_info.isDefaultSet()){
                mTvDefault.setVisibility(View.VISIBLE);
            }else{
                mTvDefault.setVisibility(View.GONE);
            }
        }else{
            mTvDefault.setVisibility(View.GONE);
        }
        mTvVideoName.setText(TextUtils.isEmpty(contact_info.videoName)? getResources().getString(R.string.show_hint_1):contact_info.videoName);
        mTvSoundName.setText(TextUtils.isEmpty(contact_info.soundName)? getResources().getString(R.string.show_hint_2):contact_info.soundName);
        mTvName.setText(contact_info.name);
        mTvPhone.setText(contact_info.phone);
        // No video chosen: grey icon, the not-set hint, and both the player and its overlay
        // hidden.
        if(TextUtils.isEmpty(contact_info.videoUrl)){
            mIvVideoHint.setImageResource(R.drawable.icon_default_video);
            mTvSelectVideo.setBackgroundResource(R.drawable.default_setting_btn);
            mTvSelectVideo.setText(getResources().getString(R.string.show_hint_9));
            mTvNoSetHint.setVisibility(View.VISIBLE);
            mRlVideoPreview.setVisibility(View.GONE);
            videoview.setVisibility(View.GONE);
        }else{
            mRlVideoPreview.setVisibility(View.GONE);
            videoview.setVisibility(View.VISIBLE);
            playing = true;
            videoview.setVideoPath(contact_info.getVideoUrl());
            // Playback starts 500 ms later on handler; the null check covers onDestroyView
            // clearing videoview before the task runs.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if(videoview != null){
                            videoview.start();
                            // performClick goes through the onClick bound to R.id.videoview; since
                            // playing was just set true, that toggle shows mRlVideoPreview, pauses
                            // the video and sets playing to false.
                            videoview.performClick();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            },500);
            // With a video set, the button gets a rectangle built from transparent and color_05
            // plus the change_hint text, in place of default_setting_btn.
            GradientDrawable selectShape = Utils_Shape.getGradientDrawable(getActivity(), Utils_Shape.ShapeType.RECTANGLE, getResources().getColor(R.color.transparent), getResources().getColor(R.color.color_05), 1, 16);
            mTvSelectVideo.setBackgroundDrawable(selectShape);
            mTvSelectVideo.setText(getResources().getString(R.string.change_hint));
            mIvVideoHint.setImageResource(R.drawable.icon_default_video_select);
            mTvNoSetHint.setVisibility(View.GONE);

            mIvNotSetShow.setVisibility(View.GONE);
            // The cover loads into mIvNotSetShow with icon_no_set_show_hint as the placeholder,
            // while that view stays hidden.
            ImageLoaderFactory.getInstance().obtainImageLoader().loadImage(getActivity(),contact_info.getShowCover(),mIvNotSetShow,R.drawable.icon_no_set_show_hint);
        }
        // Sound follows the same set or not-set styling as video, but nothing is played.
        if(TextUtils.isEmpty(contact_info.soundUrl)){
            mTvSelectSound.setBackgroundResource(R.drawable.default_setting_btn);
            mTvSelectSound.setText(getResources().getString(R.string.show_hint_9));
            mIvSoundHint.setImageResource(R.drawable.icon_default_sound_grey);
        }else{
            mIvSoundHint.setImageResource(R.drawable.icon_default_sound_select);
            GradientDrawable selectShape2 = Utils_Shape.getGradientDrawable(getActivity(), Utils_Shape.ShapeType.RECTANGLE, getResources().getColor(R.color.transparent), getResources().getColor(R.color.color_05), 1, 16);
            mTvSelectSound.setBackgroundDrawable(selectShape2);
            mTvSelectSound.setText(getResources().getString(R.string.change_hint));
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The overlay is shown only when a video URL exists, so returning shows the paused state;
        // with playing false, the next tap restarts the video.
        if(hidden){
            if(contact_info != null){
                if(TextUtils.isEmpty(contact_info.videoUrl)){
                    mRlVideoPreview.setVisibility(View.GONE);
                }else{
                    mRlVideoPreview.setVisibility(View.VISIBLE);
                }
            }
            if(videoview != null){
                videoview.pause();
            }
            playing = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Same handling as hiding: overlay shown if a video exists, player paused, playing
        // cleared.
        if(contact_info != null){
            if(TextUtils.isEmpty(contact_info.videoUrl)){
                mRlVideoPreview.setVisibility(View.GONE);
            }else{
                mRlVideoPreview.setVisibility(View.VISIBLE);
            }
        }
        if(videoview != null){
            videoview.pause();
        }
        playing = false;
    }

    private void initView() {
        Bundle b = getArguments();
        if(b != null){
            contact_info = (BN_Contact_Info)b.getSerializable("contact_info");
        }
        // Overlay background uses transparent_75 with color_05; the default badge uses transparent
        // with color_02.
        GradientDrawable bgShape = Utils_Shape.getGradientDrawable(getActivity(), Utils_Shape.ShapeType.RECTANGLE, getResources().getColor(R.color.transparent_75), getResources().getColor(R.color.color_05), 1, 20);
        mRlVideoPreview.setBackgroundDrawable(bgShape);
        GradientDrawable bgDefaultShape = Utils_Shape.getGradientDrawable(getActivity(), Utils_Shape.ShapeType.RECTANGLE, getResources().getColor(R.color.transparent), getResources().getColor(R.color.color_02), 1, 10);
        mTvDefault.setBackgroundDrawable(bgDefaultShape);
    }

    @OnClick({R.id.iv_back, R.id.rl_video_preview, R.id.tv_select_video,R.id.tv_select_sound,R.id.videoview})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finishActivity();
                break;
            case R.id.rl_video_preview:
            case R.id.videoview:
                // Example: playing is true, so a tap shows the overlay, pauses and sets playing
                // false; a second tap hides the overlay, restarts the video and sets playing true.
                if(playing == true){
                    mRlVideoPreview.setVisibility(View.VISIBLE);
                    videoview.pause();
                }else{
                    mRlVideoPreview.setVisibility(View.GONE);
                    videoview.start();
                }
                playing = !playing;
                break;
            case R.id.tv_select_video://选择视频
                Utils_Event.onEvent(getActivity(),"contactperson_show_button_select_replace");
                selectVideo();
                // Pausing runs after the next screen is requested; onPause then pauses again and
                // clears playing.
                videoview.pause();
                break;
            case R.id.tv_select_sound://选择铃声
                Utils_Event.onEvent(getActivity(),"contactperson_ring_button_select_replace");
                selectSound();
                videoview.pause();
                break;
        }
    }

    protected void selectVideo() {
        // When granted, this contact is recorded on BtApplication through setContactId before
        // CategoryActivity opens. Otherwise the check page gets TYPE_SET_SHOW_FOR_SOMEONE, and the
        // later TASKID_SET_SHOW_FOR_SOMEONE event repeats the same two steps.
        if(Utils_Media.permissionTools()){
            BtApplication.getInstance().setContactId(contact_info);
            CategoryActivity.actionVideoPlay(getActivity());
        }else{
            startActivity(AC_PermissionCheck.createIntent(getActivity(),FG_PermissionCheckHomePage.class.getName(),"", FG_PermissionCheckHomePage.createBundle("TYPE_SET_SHOW_FOR_SOMEONE","set_show")));
        }
    }

    protected void selectSound() {
        if(Utils_Media.permissionTools()){
            // The contact travels to FG_SelectRingList in its bundle; without permission, the
            // check page gets TYPE_SET_RING_FOR_SOMEONE instead.
            startActivity(AC_ContainFGBase.createIntent(getActivity(), FG_SelectRingList.class.getName(),"",FG_SelectRingList.createBundle(contact_info)));
        }else{
            startActivity(AC_PermissionCheck.createIntent(getActivity(),FG_PermissionCheckHomePage.class.getName(),"",FG_PermissionCheckHomePage.createBundle("TYPE_SET_RING_FOR_SOMEONE","set_show")));
        }
    }
    //某个联系人设置铃声成功后，需要显示新的铃声名称
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ET_RingSpecialLogic event) {
        // The sound refresh needs a contact to look up; the video branch closes the screen even
        // when contact_info is null.
        if(event.taskId == ET_RingSpecialLogic.TASKID_SOUND_SET_SUCCESS && contact_info != null){//设置铃声成功
            ContactInfoImpl.getInstance(QuatenoDatabase.getInstance(SApplication.getContext())).getContactById(contact_info.contactId,new IContactImpl.GetOneCallback() {//从数据库中取出这条联系人数据，然后更新显示
                @Override
                public void onShowLoaded(BN_Contact_Info one) {
                    // A null lookup result leaves the screen as it is; otherwise only the sound
                    // name and URL are copied into the held object, and showData redraws and
                    // restarts the video.
                    if(one != null){
                        contact_info.setSoundName(one.getSoundName());
                        contact_info.setSoundUrl(one.getSoundUrl());
                        showData(contact_info);
                    }
                }
            });
        }else if(event.taskId == ET_RingSpecialLogic.TASKID_VIDEO_SET_SUCCESS){//设置视频成功后，关闭该界面
            finishActivity();
        }
    }
    //权限检查通过后，继续为该联系人设置视频或铃声
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final ET_PhoneShowSpecialLogic event) {
        if(event.taskId == ET_PhoneShowSpecialLogic.TASKID_SET_SHOW_FOR_SOMEONE){
            // Same steps as the granted branch of selectVideo, without checking permission again.
            BtApplication.getInstance().setContactId(contact_info);
            CategoryActivity.actionVideoPlay(getActivity());
        }else if(event.taskId == ET_PhoneShowSpecialLogic.TASKID_SET_RING_FOR_SOMEONE){
            startActivity(AC_ContainFGBase.createIntent(getActivity(), FG_SelectRingList.class.getName(),"",FG_SelectRingList.createBundle(contact_info)));
        }
    }

    @Override
    public void onDestroyView() {
        // The player is released before super; nulling it makes any delayed start task skip its
        // work.
        if(videoview != null){
            videoview.release();
            videoview = null;
        }
        super.onDestroyView();
    }
}
