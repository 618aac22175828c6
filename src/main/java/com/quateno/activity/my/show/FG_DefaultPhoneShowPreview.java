/*
 * Shows the default video and sound settings, reading names, URLs and the cover from
 * userSharedPreferences instead of from a contact. It reuses the parent layout, the tap-to-pause
 * handling and the pause-on-hide logic. It overrides showData to ignore its argument, and replaces
 * the select actions with direct launches that pass no contact. The video argument only decides
 * whether the ll_video or the ll_sound section is visible. refreshDefault re-renders from
 * preferences on every resume and whenever the fragment is shown again, so values saved on other
 * screens appear on return.
 */
package com.quateno.activity.my.show;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.common.android.library_common.fragment.utils.FinalData;
import com.common.android.library_common.util_common.shape.Utils_Shape;
import com.common.android.library_common.util_ui.AC_ContainFGBase;
import com.common.android.library_imageloader.ImageLoaderFactory;
import com.dewu.cjldx.R;
import com.quateno.activity.ring.FG_SelectRingList;
import com.quateno.bean.BN_Contact_Info;
import com.quateno.ttldx.ui.activity.CategoryActivity;

public class FG_DefaultPhoneShowPreview extends FG_PhoneShowPreview {

    @BindView(R.id.ll_video)LinearLayout ll_video;
    @BindView(R.id.ll_sound)LinearLayout ll_sound;
    protected boolean video;//是否是视频

    /**
     * Only the "video" flag is stored and no "contact_info" is put, so the parent's initView reads
     * null for contact_info.
     */
    public static Bundle createBundle(boolean video){
        Bundle b = new Bundle();
        b.putBoolean("video",video);
        return b;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // super.onCreateView inflates, binds and already calls this class's showData through
        // initData, so the preference values are on screen before the flag below is read; showData
        // does not use the flag.
        View view =  super.onCreateView(inflater, container, savedInstanceState);
        Bundle b = getArguments();
        if(b != null){
            // Missing arguments or a missing key leave video false, which selects the sound
            // section.
            video = b.getBoolean("video",false);
        }
        if(video){
            ll_video.setVisibility(View.VISIBLE);
            ll_sound.setVisibility(View.GONE);
        }else{
            ll_video.setVisibility(View.GONE);
            ll_sound.setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    protected void showData(BN_Contact_Info contact_info) {
        // Each key falls back to "", which the TextUtils.isEmpty checks below treat as not set;
        // contact_info is ignored, so showData(null) is the normal call here.
        String videoName = userSharedPreferences.getString(FinalData.DEFAULT_VIDEO_NAME,"");
        String soundName = userSharedPreferences.getString(FinalData.DEFAULT_SOUND_NAME,"");
        String videoUrl = userSharedPreferences.getString(FinalData.DEFAULT_VIDEO_URL,"");
        String soundUrl = userSharedPreferences.getString(FinalData.DEFAULT_SOUND_URL,"");
        String videoCover = userSharedPreferences.getString(FinalData.DEFAULT_VIDEO_COVER,"");
        // The badge and phone line belong to a contact, so both are hidden whatever
        // SHOW_DEFAULT_SET holds.
        mTvDefault.setVisibility(View.GONE);
        mTvVideoName.setText(TextUtils.isEmpty(videoName)? getResources().getString(R.string.show_hint_1):videoName);
        mTvSoundName.setText(TextUtils.isEmpty(soundName)? getResources().getString(R.string.show_hint_2):soundName);
        mTvName.setText(getResources().getString(R.string.default_show_or_ring));
        mTvPhone.setVisibility(View.GONE);
        // An empty URL gives the grey icon, the not-set hint and a hidden player; otherwise the
        // stored URL is loaded and started 500 ms later.
        if(TextUtils.isEmpty(videoUrl)){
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
            videoview.setVideoPath(videoUrl);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // onDestroyView nulls videoview, so a start still queued after the view is
                    // gone does nothing.
                    if(videoview != null){
                        videoview.start();
                    }
                }
            },500);
            GradientDrawable selectShape = Utils_Shape.getGradientDrawable(getActivity(), Utils_Shape.ShapeType.RECTANGLE, getResources().getColor(R.color.transparent), getResources().getColor(R.color.color_05), 1, 16);
            mTvSelectVideo.setBackgroundDrawable(selectShape);
            mTvSelectVideo.setText(getResources().getString(R.string.change_hint));
            mIvVideoHint.setImageResource(R.drawable.icon_default_video_select);
            mTvNoSetHint.setVisibility(View.GONE);

            mIvNotSetShow.setVisibility(View.GONE);
            // videoCover is loaded into mIvNotSetShow with icon_no_set_show_hint as the
            // placeholder, while that view stays hidden.
            ImageLoaderFactory.getInstance().obtainImageLoader().loadImage(getActivity(),videoCover,mIvNotSetShow,R.drawable.icon_no_set_show_hint);
        }
        if(TextUtils.isEmpty(soundUrl)){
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
    protected void selectVideo() {
        // Opens the category screen directly, with no permission check and no contact stored on
        // BtApplication.
        CategoryActivity.actionVideoPlay(getActivity());
    }

    @Override
    protected void selectSound() {
        // The intent carries no FG_SelectRingList bundle, so no contact reaches the ring list.
        startActivity(AC_ContainFGBase.createIntent(getActivity(), FG_SelectRingList.class.getName(),""));
    }
    /**
     * Names set here are rewritten by showData(null) right after, and that call also reloads and
     * restarts the video.
     */
    protected void refreshDefault(){
        String soundname = userSharedPreferences.getString(FinalData.DEFAULT_SOUND_NAME,"");
        String videoname = userSharedPreferences.getString(FinalData.DEFAULT_VIDEO_NAME,"");
        if(!TextUtils.isEmpty(soundname)){
            mTvSoundName.setText(soundname);
        }
        if(!TextUtils.isEmpty(videoname)){
            mTvVideoName.setText(videoname);
        }
        showData(null);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding is left to the parent, which pauses the video; becoming visible again re-renders
        // from preferences.
        if(!hidden){
            refreshDefault();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshDefault();
    }
}
