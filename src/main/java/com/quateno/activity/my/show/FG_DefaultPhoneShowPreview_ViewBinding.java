/*
 * Attaches the ll_video and ll_sound views of FG_DefaultPhoneShowPreview after the parent binding
 * has attached the shared preview views, and clears them again on unbind.
 */
package com.quateno.activity.my.show;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.Utils;

import com.dewu.cjldx.R;

public class FG_DefaultPhoneShowPreview_ViewBinding extends FG_PhoneShowPreview_ViewBinding {
  private FG_DefaultPhoneShowPreview target;

  public FG_DefaultPhoneShowPreview_ViewBinding(FG_DefaultPhoneShowPreview target, View source) {
    super(target, source);

    this.target = target;

    target.ll_video = Utils.findRequiredViewAsType(source, R.id.ll_video, "field 'll_video'", LinearLayout.class);
    target.ll_sound = Utils.findRequiredViewAsType(source, R.id.ll_sound, "field 'll_sound'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    FG_DefaultPhoneShowPreview target = this.target;
    // A second unbind throws because target is nulled on the first call; this class's fields are
    // cleared before the parent's.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_video = null;
    target.ll_sound = null;

    super.unbind();
  }
}
