/*
 * Wires the preview screen's views into an FG_PhoneShowPreview. The constructor looks up each
 * required view in the inflated source by id and stores it in the matching field of the target.
 * For five of those views (back icon, preview container, the two select texts and the video view)
 * it also installs a click listener that forwards to target.onClick. The five clickable views are
 * kept in fields here so that unbind can detach their listeners. unbind may be called only once,
 * and afterwards the target's view fields are null.
 */
package com.quateno.activity.my.show;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dewu.cjldx.R;
import com.quateno.customview.VideoView_Mp4;

public class FG_PhoneShowPreview_ViewBinding implements Unbinder {
  /**
   * Held until unbind; a null value means the bindings have already been cleared.
   */
  private FG_PhoneShowPreview target;

  /**
   * Kept only so unbind can remove the listener set on this view; the same holds for the other
   * four View fields below.
   */
  private View ivBackView;

  private View rlVideoPreviewView;

  private View tvSelectVideoView;

  private View tvSelectSoundView;

  private View videoviewView;

  public FG_PhoneShowPreview_ViewBinding(final FG_PhoneShowPreview target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout has no view with this id, and the message names the
    // field and method, so a layout change fails here instead of leaving a null field.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onClick'");
    // castView checks the found view against ImageView and throws with the field description if
    // the view is another type.
    target.mIvBack = Utils.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    ivBackView = view;
    // DebouncingOnClickListener ignores any click, on any view using this listener type, that
    // arrives before the re-enable it posts to the view has run, so a fast double tap reaches
    // onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All five listeners call the same target.onClick, which must tell the sources apart by
        // the View it receives.
        target.onClick(p0);
      }
    });
    // findRequiredViewAsType does the lookup and the type check in one call, for views that need
    // no listener.
    target.mTvNoSetHint = Utils.findRequiredViewAsType(source, R.id.tv_no_set_hint, "field 'mTvNoSetHint'", TextView.class);
    target.mIvNotSetShow = Utils.findRequiredViewAsType(source, R.id.iv_not_set_show, "field 'mIvNotSetShow'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_video_preview, "field 'mRlVideoPreview' and method 'onClick'");
    target.mRlVideoPreview = Utils.castView(view, R.id.rl_video_preview, "field 'mRlVideoPreview'", RelativeLayout.class);
    rlVideoPreviewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mTvDefault = Utils.findRequiredViewAsType(source, R.id.tv_default, "field 'mTvDefault'", TextView.class);
    target.mTvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'mTvPhone'", TextView.class);
    target.mIvVideoHint = Utils.findRequiredViewAsType(source, R.id.iv_video_hint, "field 'mIvVideoHint'", ImageView.class);
    target.mTvVideoName = Utils.findRequiredViewAsType(source, R.id.tv_video_name, "field 'mTvVideoName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_select_video, "field 'mTvSelectVideo' and method 'onClick'");
    target.mTvSelectVideo = Utils.castView(view, R.id.tv_select_video, "field 'mTvSelectVideo'", TextView.class);
    tvSelectVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mIvSoundHint = Utils.findRequiredViewAsType(source, R.id.iv_sound_hint, "field 'mIvSoundHint'", ImageView.class);
    target.mTvSoundName = Utils.findRequiredViewAsType(source, R.id.tv_sound_name, "field 'mTvSoundName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_select_sound, "field 'mTvSelectSound' and method 'onClick'");
    target.mTvSelectSound = Utils.castView(view, R.id.tv_select_sound, "field 'mTvSelectSound'", TextView.class);
    tvSelectSoundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.videoview, "field 'videoview' and method 'onClick'");
    // The video view is both stored and made clickable, so taps on the video also go through
    // onClick.
    target.videoview = Utils.castView(view, R.id.videoview, "field 'videoview'", VideoView_Mp4.class);
    videoviewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FG_PhoneShowPreview target = this.target;
    // A second unbind call fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the field first makes this binder single-use, while the rest of the method works on
    // the local copy.
    this.target = null;

    // Nulling the target's fields lets the views be collected while the fragment object lives on.
    target.mIvBack = null;
    target.mTvNoSetHint = null;
    target.mIvNotSetShow = null;
    target.mRlVideoPreview = null;
    target.mTvName = null;
    target.mTvDefault = null;
    target.mTvPhone = null;
    target.mIvVideoHint = null;
    target.mTvVideoName = null;
    target.mTvSelectVideo = null;
    target.mIvSoundHint = null;
    target.mTvSoundName = null;
    target.mTvSelectSound = null;
    target.videoview = null;

    // Removing each listener drops the view's reference to the anonymous listener, which holds the
    // target; then the saved view reference is dropped too.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    rlVideoPreviewView.setOnClickListener(null);
    rlVideoPreviewView = null;
    tvSelectVideoView.setOnClickListener(null);
    tvSelectVideoView = null;
    tvSelectSoundView.setOnClickListener(null);
    tvSelectSoundView = null;
    videoviewView.setOnClickListener(null);
    videoviewView = null;
  }
}
