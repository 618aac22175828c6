/*
 * Binds FG_Setting's view fields by id and sends taps on the update button, the clear-cache row,
 * the user agreement row and both privacy rows to its single onClick(View), which tells them apart
 * by view id. Each clickable view is kept in its own field so unbind can detach its listener. The
 * version and size labels are bound without listeners. unbind clears every field and listener, and
 * it throws if the bindings were already cleared.
 */
package com.quateno.activity.my;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dewu.cjldx.R;

public class FG_Setting_ViewBinding implements Unbinder {
  private FG_Setting target;

  /**
   * This and the next four fields are held only so unbind can remove the listeners attached in the
   * constructor.
   */
  private View tvUpdateView;

  private View llClearCacheView;

  private View llUserProtoclView;

  private View llPrivateView;

  private View llPrivate2View;

  public FG_Setting_ViewBinding(final FG_Setting target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_update, "field 'mTvUpdate' and method 'onClick'");
    target.mTvUpdate = Utils.castView(view, R.id.tv_update, "field 'mTvUpdate'", TextView.class);
    tvUpdateView = view;
    // The debouncing listener passes the tapped view through, which onClick needs in order to
    // switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These labels are only written by FG_Setting, so they get no listener.
    target.mTvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'mTvVersion'", TextView.class);
    target.mTvSize = Utils.findRequiredViewAsType(source, R.id.tv_size, "field 'mTvSize'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_clear_cache, "field 'mLlClearCache' and method 'onClick'");
    target.mLlClearCache = Utils.castView(view, R.id.ll_clear_cache, "field 'mLlClearCache'", LinearLayout.class);
    llClearCacheView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_user_protocl, "field 'mLlUserProtocl' and method 'onClick'");
    target.mLlUserProtocl = Utils.castView(view, R.id.ll_user_protocl, "field 'mLlUserProtocl'", LinearLayout.class);
    llUserProtoclView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_private, "field 'mLlPrivate' and method 'onClick'");
    target.mLlPrivate = Utils.castView(view, R.id.ll_private, "field 'mLlPrivate'", LinearLayout.class);
    llPrivateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_private_2, "field 'mLlPrivate2' and method 'onClick'");
    target.mLlPrivate2 = Utils.castView(view, R.id.ll_private_2, "field 'mLlPrivate2'", LinearLayout.class);
    llPrivate2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FG_Setting target = this.target;
    // Nulling target right after this check turns a second unbind into this exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvUpdate = null;
    target.mTvVersion = null;
    target.mTvSize = null;
    target.mLlClearCache = null;
    target.mLlUserProtocl = null;
    target.mLlPrivate = null;
    target.mLlPrivate2 = null;

    // Removing each listener drops the view's reference to the fragment held through the listener.
    tvUpdateView.setOnClickListener(null);
    tvUpdateView = null;
    llClearCacheView.setOnClickListener(null);
    llClearCacheView = null;
    llUserProtoclView.setOnClickListener(null);
    llUserProtoclView = null;
    llPrivateView.setOnClickListener(null);
    llPrivateView = null;
    llPrivate2View.setOnClickListener(null);
    llPrivate2View = null;
  }
}
