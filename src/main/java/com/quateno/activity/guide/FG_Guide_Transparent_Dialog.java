/*
 * Shows a full-screen, transparent guide overlay whose layout, click handling and analytics depend
 * on an integer guide type passed in the arguments Bundle that createBundle builds. dialogView
 * reads that type and inflates one of several layouts, and onCreateDialog uses the same field to
 * pick bottom or centre gravity and, for type 0, to post an event once the dialog is shown. Most
 * branches write a "shown" flag into the "USER_INFO" preferences when the view is built. The
 * buttonClick field, set only by the guide image in the default branch, decides in onDismiss
 * whether a "no set show" event is logged.
 */
package com.quateno.activity.guide;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.android.library_common.application.SApplication;
import com.common.android.library_common.fragment.FG_Dialog_Base;
import com.common.android.library_common.fragment.utils.FinalData;
import com.common.android.library_common.util_common.Utils_SharedPreferences;
import com.common.android.library_common.util_common.screen.Utils_Screen;
import com.common.android.library_common.util_common.shape.Utils_Shape;
import com.dewu.cjldx.R;
import com.quateno.bean.ET_AC_Main_SpecialLogic;
import com.quateno.bean.eventtypes.ET_HomePageDataSpecailLogic;
import com.quateno.bean.eventtypes.ET_PhoneShowSpecialLogic;
import com.quateno.bean.eventtypes.ET_RecommendSpecialLogic;
import com.quateno.utils.Utils_Event;
import com.quateno.utils.Utils_Logic;

import org.greenrobot.eventbus.EventBus;

/**
 * Describe:透明引导蒙层Dialog
 */

public class FG_Guide_Transparent_Dialog extends FG_Dialog_Base {

    /**
     * Selects the overlay variant. It is assigned in this class only inside dialogView and stays 0
     * until then. Values 1, 4, 5 and 6 have their own branches, and any other value, including 0,
     * falls to the default newbie branch.
     */
    protected int guideType;

    /**
     * Becomes true only when the guide image in the default branch is clicked, so onDismiss can
     * tell that dismissal apart from all others.
     */
    protected boolean buttonClick = false;

    /**
     * The key "guideType" must match the one dialogView reads back, or the dialog silently falls
     * back to type 0.
     */
    public static Bundle createBundle(int guideType) {
        Bundle bundle = new Bundle();
        bundle.putInt("guideType", guideType);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        transport = true;

        // STYLE_NORMAL with a full-screen theme, so the mask can cover the status bar area.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    /**
     * Applies the full-screen size again once started. getDialog() and its window may be null, so
     * each is checked before use.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog alertDialog = getDialog();
        if (alertDialog != null) {
            Window win = alertDialog.getWindow();
            if (win != null) {
                win.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = super.onCreateDialog(savedInstanceState);
        //window是否全屏模式
        Window window = dialog.getWindow();

        WindowManager.LayoutParams lp = null;
        // FLAG_FULLSCREEN hides the status bar, and the two layout flags let content draw behind
        // the system bars while keeping layout insets stable.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //导航栏全屏的就使用该代码
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        );

        //设置对话框Activity属性
        lp = window.getAttributes();

        // Types 0, 5 and 6 anchor to the bottom and all others to the centre. Because width and
        // height are set to MATCH_PARENT right after, gravity only matters if the window ends up
        // smaller than the screen.
        if (guideType == 0 || guideType == 5 || guideType == 6) {
            lp.gravity = Gravity.BOTTOM;
        } else {
            lp.gravity = Gravity.CENTER;
        }
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;

        window.setAttributes(lp);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The listener reads guideType when the dialog shows rather than when it is
                // created, so it sees whatever value dialogView has assigned by then.
                if (guideType == 0) {
                    //弹出隐私弹窗
                    EventBus.getDefault().post(new ET_AC_Main_SpecialLogic(ET_AC_Main_SpecialLogic.TASKID_CHECK_PRIVATE_DIALOG));
                }
            }
        });

        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Every dismissal that did not come from the guide image logs this event, including
        // outside taps, back presses and every type other than the default branch, where
        // buttonClick can never become true.
        if (!buttonClick) {
            Utils_Event.onEvent(getActivity(), "home0_new_button_no_set_show");
        }
        super.onDismiss(dialog);
    }

    @Override
    protected View dialogView() {

        // Without arguments, guideType keeps its current value, which is 0 on a fresh instance and
        // selects the default branch.
        Bundle extras = getArguments();
        if (extras != null) {
            this.guideType = extras.getInt("guideType");
        }

        LayoutInflater mInflater = LayoutInflater.from(getActivity());
        View v = null;
        // Type 1 positions a hint above the tab bar according to how many tabs are enabled.
        if (guideType == 1) {
            //tab底部蒙层提示
            v = mInflater.inflate(R.layout.dialog_guide_transparent_hint_2, null);
            LinearLayout ll_guide = (LinearLayout) v.findViewById(R.id.ll_guide);

            //根据配置来设置标签提示的左边距--start
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ll_guide.getLayoutParams();
            int width = Utils_Screen.getScreenWidth(this.getActivity());
            int defaultLeftMargin = width / 4;
            //获取标签显示配置
            String status0 = Utils_Logic.appConfigStatus("tabBar", "home");
            String status1 = Utils_Logic.appConfigStatus("tabBar", "wallPaper");
            String status2 = Utils_Logic.appConfigStatus("tabBar", "ring");
            String status3 = Utils_Logic.appConfigStatus("tabBar", "user");

            // Counts the tabs whose config status is exactly "1". Any other value, including null,
            // counts as off, because equals is called on the literal.
            int tabNum = 0;
            if ("1".equals(status0)) {
                tabNum = 1;
            }
            if ("1".equals(status1)) {
                tabNum = tabNum + 1;
            }
            if ("1".equals(status2)) {
                tabNum = tabNum + 1;
            }
            if ("1".equals(status3)) {
                tabNum = tabNum + 1;
            }

            int leftMargin = 0;
            if (tabNum == 0) {
                leftMargin = defaultLeftMargin;
            } else {
                // The margin is one tab's width. For example, width 1080 with 3 enabled tabs gives
                // 360, the left edge of the second of three equal slots. With no tabs enabled, the
                // quarter-width default (270) is used, which also avoids dividing by zero.
                leftMargin = width / tabNum;
            }
            layoutParams.leftMargin = leftMargin;
            ll_guide.setLayoutParams(layoutParams);
            //end

            Utils_SharedPreferences sp = new Utils_SharedPreferences(SApplication.getContext(), "USER_INFO");
            // The flag is stored as soon as the view is built, before the user has seen or tapped
            // the overlay.
            sp.put(FinalData.GUIDE_TRANSPARENT_3, true);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap anywhere closes the overlay, and buttonClick stays false, so onDismiss
                    // logs the "no set show" event.
                    dismissAllowingStateLoss();
                }
            });
        } else if (guideType != 4 && guideType != 5 && guideType != 6) {
            Utils_Event.onEventSelf("recommand_ldx_newbie_show");
            // Read once while the view is built and captured by the background click listener
            // below, so later config changes do not affect this dialog.
            String setShowFlag = Utils_Logic.appConfigStatus("newbie", "set_show");
            v = mInflater.inflate(R.layout.dialog_guide_transparent_hint_1, null);
            final ImageView iv_guide = (ImageView) v.findViewById(R.id.iv_guide);
            final TextView tv_hint_title = (TextView) v.findViewById(R.id.tv_hint_title);
            tv_hint_title.setText(Utils_Logic.appConfigStatus("newbie", "content"));

            final TextView tv_sure = (TextView) v.findViewById(R.id.tv_sure);
            tv_sure.setBackgroundDrawable(Utils_Shape.getGradientDrawable(getActivity(), Utils_Shape.ShapeType.RECTANGLE,
                    this.getResources().getColor(R.color.color_21), this.getResources().getColor(R.color.color_21), 0, 16.0F));

            // The guide image is the only place that sets buttonClick. It logs three events, posts
            // a server-statistics event keyed "newbie_set_show", a finger-animation event and a
            // phone-show guide event, and then closes the overlay.
            iv_guide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    buttonClick = true;
                    Utils_Event.onEvent(getActivity(), "home0_new_button_set_show");

                    Utils_Event.onEvent(getActivity(), "set_show_all");
                    Utils_Event.onEvent(getActivity(), "set_show_all_test");

                    Utils_SharedPreferences sp = new Utils_SharedPreferences(SApplication.getContext(), "USER_INFO");

                    ET_HomePageDataSpecailLogic homePageDataSpecailLogic = new ET_HomePageDataSpecailLogic(ET_HomePageDataSpecailLogic.TASKID_SERVER_STATICS);
                    homePageDataSpecailLogic.key = "newbie_set_show";
                    EventBus.getDefault().post(homePageDataSpecailLogic);

                    //显示手动点击设置
                    EventBus.getDefault().post(new ET_RecommendSpecialLogic(ET_RecommendSpecialLogic.TASKID_SHOW_FINGER_ANIM));

                    ET_PhoneShowSpecialLogic phoneShowSpecialLogic = new ET_PhoneShowSpecialLogic(ET_PhoneShowSpecialLogic.TASKID_TRANSPARNT_GUIDE_1);
                    EventBus.getDefault().post(phoneShowSpecialLogic);
                    dismissAllowingStateLoss();
                }
            });
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When the flag is "1", a background tap does not close the overlay. It only
                    // turns off cancelling, which affects back presses and outside touches only
                    // after this first background tap, so the guide image becomes the only way
                    // out.
                    if("1".equals(setShowFlag)){
                        //set_show=1时，取消外面点击关闭
                        setCancelable(false);
                    }else {
                        // Otherwise a background tap still triggers the finger animation and
                        // closes the overlay, but without setting buttonClick.
                        EventBus.getDefault().post(new ET_RecommendSpecialLogic(ET_RecommendSpecialLogic.TASKID_SHOW_FINGER_ANIM));

                        Utils_SharedPreferences sp = new Utils_SharedPreferences(SApplication.getContext(), "USER_INFO");

                        dismissAllowingStateLoss();
                    }
                }
            });
        } else if (guideType == 4) {
            // Type 4 logs its show event and stores its preference flag before the layout is
            // inflated.
            Utils_Event.onEventSelf("recommand_switch_video_to_guide_show");
            Utils_SharedPreferences sp = new Utils_SharedPreferences(SApplication.getContext(), "USER_INFO");
            sp.put(FinalData.GUIDE_TRANSPARENT_5, true);

            v = mInflater.inflate(R.layout.dialog_guide_transparent_hint_4, null);
            TextView tv_hint_title = (TextView) v.findViewById(R.id.tv_hint_title);
            tv_hint_title.setText(Utils_Logic.appConfigStatus("newbie", "content_1"));

            TextView tv_sure = (TextView) v.findViewById(R.id.tv_sure);
            tv_sure.setBackgroundDrawable(Utils_Shape.getGradientDrawable(getActivity(),
                    Utils_Shape.ShapeType.RECTANGLE, this.getResources().getColor(R.color.color_21),
                    this.getResources().getColor(R.color.color_21), 0, 16.0F));

            // Any tap on the overlay logs the click event and closes it.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils_Event.onEventSelf("recommand_category_click_guide_click");
                    dismissAllowingStateLoss();
                }
            });
        } else if (guideType == 5 || guideType == 6) {
            // Types 5 and 6 share the show event, the preference flag and the title text key; only
            // the inflated layout differs.
            Utils_Event.onEventSelf("recommand_n_ldx_click_guide_show");
            Utils_SharedPreferences sp = new Utils_SharedPreferences(SApplication.getContext(), "USER_INFO");
            sp.put(FinalData.GUIDE_TRANSPARENT_4, true);

            if (guideType == 5) {
                v = mInflater.inflate(R.layout.dialog_guide_transparent_hint_5, null);
            } else {
                v = mInflater.inflate(R.layout.dialog_guide_transparent_hint_6, null);
            }
            TextView tv_hint_title = (TextView) v.findViewById(R.id.tv_hint_title);
            tv_hint_title.setText(Utils_Logic.appConfigStatus("newbie", "content_2"));

            TextView tv_sure = (TextView) v.findViewById(R.id.tv_sure);
            tv_sure.setBackgroundDrawable(Utils_Shape.getGradientDrawable(getActivity(),
                    Utils_Shape.ShapeType.RECTANGLE, this.getResources().getColor(R.color.color_21),
                    this.getResources().getColor(R.color.color_21), 0, 16.0F));
            // The sure button and the background log the same click event and both dismiss, so
            // tapping either ends the overlay in the same way.
            tv_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils_Event.onEventSelf("recommand_n_ldx_click_guide_click");
                    dismissAllowingStateLoss();
                }
            });
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils_Event.onEventSelf("recommand_n_ldx_click_guide_click");
                    dismissAllowingStateLoss();
                }
            });
        }
        // The four branches together cover every int value, so v is always an inflated layout
        // here.
        return v;
    }
}
