/*
 * Fills AC_Main's view fields from a source view when constructed and empties them again in
 * unbind; the activity's fields hold views only between the two. Each click target is found once,
 * cast into its field, kept here and given a listener that passes the clicked view to
 * AC_Main.onClick. The listeners are ButterKnife's debouncing ones, so a quick burst of taps is
 * not all delivered. Unbind may run once, after which the binding holds neither the activity nor
 * any view.
 */
package com.quateno.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dewu.cjldx.R;

/**
 * Binds AC_Main's tab bar and containers. Every lookup is required, so a missing id fails while
 * binding. The five tabs and iv_middle all call onClick(View); tab 2 is clicked on ll_tab_2 but
 * bound as its frame fl_tab_2, which also holds the "new" badge.
 */
public class AC_Main_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which sets it to null so that a second unbind throws.
   */
  private AC_Main target;

  /**
   * The clickable views are kept here only so unbind can detach their listeners.
   */
  private View llTab1View;

  private View llTab2View;

  private View llTab3View;

  private View llTab4View;

  private View llTab5View;

  private View ivMiddleView;

  public AC_Main_ViewBinding(AC_Main target) {
    // Uses the window's decor view as the source, so it must run after AC_Main has set its content
    // view; before that, the required lookups would find nothing and throw.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * The source can be any view whose tree holds every id below.
   */
  public AC_Main_ViewBinding(final AC_Main target, View source) {
    this.target = target;

    // Reused for each clickable view: found, cast into the field, kept for unbind, then given its
    // listener.
    View view;
    // A missing id or a view of another type makes this throw IllegalStateException; the
    // description string only serves that message.
    target.tv_tab_1 = Utils.findRequiredViewAsType(source, R.id.tv_tab_1, "field 'tv_tab_1'", TextView.class);
    target.view_tab_line_1 = Utils.findRequiredViewAsType(source, R.id.view_tab_line_1, "field 'view_tab_line_1'", View.class);
    target.tv_tab_2 = Utils.findRequiredViewAsType(source, R.id.tv_tab_2, "field 'tv_tab_2'", TextView.class);
    target.view_tab_line_2 = Utils.findRequiredViewAsType(source, R.id.view_tab_line_2, "field 'view_tab_line_2'", View.class);
    target.tv_tab_3 = Utils.findRequiredViewAsType(source, R.id.tv_tab_3, "field 'tv_tab_3'", TextView.class);
    target.view_tab_line_3 = Utils.findRequiredViewAsType(source, R.id.view_tab_line_3, "field 'view_tab_line_3'", View.class);
    target.tv_tab_4 = Utils.findRequiredViewAsType(source, R.id.tv_tab_4, "field 'tv_tab_4'", TextView.class);
    target.view_tab_line_4 = Utils.findRequiredViewAsType(source, R.id.view_tab_line_4, "field 'view_tab_line_4'", View.class);
    target.tv_tab_5 = Utils.findRequiredViewAsType(source, R.id.tv_tab_5, "field 'tv_tab_5'", TextView.class);
    target.view_tab_line_5 = Utils.findRequiredViewAsType(source, R.id.view_tab_line_5, "field 'view_tab_line_5'", View.class);
    view = Utils.findRequiredView(source, R.id.ll_tab_1, "field 'll_tab_1' and method 'onClick'");
    target.ll_tab_1 = Utils.castView(view, R.id.ll_tab_1, "field 'll_tab_1'", LinearLayout.class);
    llTab1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the clicked view, so AC_Main.onClick tells the tabs and iv_middle apart by its id.
        target.onClick(p0);
      }
    });
    target.fl_tab_2 = Utils.findRequiredViewAsType(source, R.id.fl_tab_2, "field 'fl_tab_2'", FrameLayout.class);
    // Bound for clicks only: AC_Main declares no field for ll_tab_2.
    view = Utils.findRequiredView(source, R.id.ll_tab_2, "method 'onClick'");
    llTab2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The view passed here is ll_tab_2, so onClick must match R.id.ll_tab_2 for this tab, not
        // fl_tab_2.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_tab_3, "field 'll_tab_3' and method 'onClick'");
    target.ll_tab_3 = Utils.castView(view, R.id.ll_tab_3, "field 'll_tab_3'", LinearLayout.class);
    llTab3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_tab_4, "field 'll_tab_4' and method 'onClick'");
    target.ll_tab_4 = Utils.castView(view, R.id.ll_tab_4, "field 'll_tab_4'", LinearLayout.class);
    llTab4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_tab_5, "field 'll_tab_5' and method 'onClick'");
    target.ll_tab_5 = Utils.castView(view, R.id.ll_tab_5, "field 'll_tab_5'", LinearLayout.class);
    llTab5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.fl_main = Utils.findRequiredViewAsType(source, R.id.fl_main, "field 'fl_main'", FrameLayout.class);
    target.ll_bottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'll_bottom'", LinearLayout.class);
    target.iv_transparent_bottom = Utils.findRequiredViewAsType(source, R.id.iv_transparent_bottom, "field 'iv_transparent_bottom'", ImageView.class);
    target.view_top_line = Utils.findRequiredViewAsType(source, R.id.view_top_line, "field 'view_top_line'", View.class);
    view = Utils.findRequiredView(source, R.id.iv_middle, "field 'iv_middle' and method 'onClick'");
    target.iv_middle = Utils.castView(view, R.id.iv_middle, "field 'iv_middle'", ImageView.class);
    ivMiddleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_new_hint = Utils.findRequiredViewAsType(source, R.id.tv_new_hint, "field 'tv_new_hint'", TextView.class);
    // The field name and the layout id differ; renaming frame_bottom_tab in the layout means
    // changing it here.
    target.mBottomTabContainer = Utils.findRequiredViewAsType(source, R.id.frame_bottom_tab, "field 'mBottomTabContainer'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    AC_Main target = this.target;
    // Guards against a second call, since the listener fields below are already null then.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so anything that calls unbind again during the clearing fails at once.
    this.target = null;

    // From here AC_Main's view fields read null, so any of its code that runs after unbind must
    // check them before use.
    target.tv_tab_1 = null;
    target.view_tab_line_1 = null;
    target.tv_tab_2 = null;
    target.view_tab_line_2 = null;
    target.tv_tab_3 = null;
    target.view_tab_line_3 = null;
    target.tv_tab_4 = null;
    target.view_tab_line_4 = null;
    target.tv_tab_5 = null;
    target.view_tab_line_5 = null;
    target.ll_tab_1 = null;
    target.fl_tab_2 = null;
    target.ll_tab_3 = null;
    target.ll_tab_4 = null;
    target.ll_tab_5 = null;
    target.fl_main = null;
    target.ll_bottom = null;
    target.iv_transparent_bottom = null;
    target.view_top_line = null;
    target.iv_middle = null;
    target.tv_new_hint = null;
    target.mBottomTabContainer = null;

    // The listeners capture target, so detaching them stops these views from keeping the activity
    // reachable after unbind.
    llTab1View.setOnClickListener(null);
    llTab1View = null;
    llTab2View.setOnClickListener(null);
    llTab2View = null;
    llTab3View.setOnClickListener(null);
    llTab3View = null;
    llTab4View.setOnClickListener(null);
    llTab4View = null;
    llTab5View.setOnClickListener(null);
    llTab5View = null;
    ivMiddleView.setOnClickListener(null);
    ivMiddleView = null;
  }
}
