/*
 * Shows a small hint card whose wording depends on the phone maker that Utils_Media detects. The
 * card is started through createIntent in a new, cleared task, with transition animations
 * suppressed. On vivo phones the integer extra "pos" picks which sound resource and toast text go
 * out when the card is closed. On other phones, closing shows a fixed toast and posts an
 * accessibility-forward event. Both the close icon and the sure button go through onClick, which
 * then finishes the activity.
 */
package com.quateno.activity.hint;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.android.library_common.application.SApplication;
import com.common.android.library_common.util_common.shape.Utils_Shape;
import com.dewu.cjldx.R;
import com.quateno.bean.eventtypes.ET_PermissionSpecialLogic;
import com.quateno.customview.PermissionToastUtil;
import com.quateno.utils.Utils_Event;
import com.quateno.utils.Utils_Media;
import com.qb.mon.MonSDK;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Describe:权限或者开关没有开启时，跳转到设置页面后的提示
 */

public class AC_Msg_Hint extends Activity implements View.OnClickListener {

    /**
     * Read from the "pos" extra with default 0. createIntent does not set it, so callers must add
     * it themselves. Values 0 and anything unmatched fall to the last vivo branch.
     */
    protected int pos;

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, AC_Msg_Hint.class);
        // NEW_TASK allows starting from a non-activity context, and CLEAR_TASK, which only works
        // together with NEW_TASK, removes any existing activities in the target task first.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; requesting a window feature after content is set throws
        // an exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 添加布局
        setContentView(R.layout.dialog_msg_hint);

        Intent intent = getIntent();
        if (intent != null) {
            pos = intent.getIntExtra("pos", 0);
        }

        initView();

        // Called here, in onStart and in onPause so that neither the opening nor the closing of
        // this card animates.
        overridePendingTransition(0, 0);
    }

    private void initView() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        TextView tv_content_1 = (TextView) findViewById(R.id.tv_content_1);
        TextView tv_content_2 = (TextView) findViewById(R.id.tv_content_2);
        ImageView iv_icon = (ImageView) findViewById(R.id.iv_icon);

        LinearLayout ll_root = (LinearLayout) findViewById(R.id.ll_root);

        ImageView iv_close = (ImageView) findViewById(R.id.iv_close);

        TextView tv_sure = (TextView)findViewById(R.id.tv_sure);
        tv_sure.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_bg_corner_22));

        iv_close.setOnClickListener(this);
        tv_sure.setOnClickListener(this);

        ll_root.setBackgroundDrawable(Utils_Shape.getGradientDrawable(this, Utils_Shape.ShapeType.RECTANGLE,
                this.getResources().getColor(R.color.color_05), this.getResources().getColor(R.color.color_05),
                0, 5.0F));

        // Huawei and Oppo get the same two texts and highlight colour, and Huawei also shows the
        // icon. Xiaomi keeps the layout defaults, and vivo only logs that the view was shown.
        if(Utils_Media.isHuawei()){
            //华为
            tv_content_1.setText(getResources().getString(R.string.hint_msg_10));
            tv_content_2.setText(getResources().getString(R.string.hint_msg_11));
            tv_content_2.setTextColor(getResources().getColor(R.color.color_21));

            iv_icon.setVisibility(View.VISIBLE);
            tv_title.setVisibility(View.VISIBLE);
        }else if(Utils_Media.isXiaomi()){
            //小米
        }else if(Utils_Media.isOppo()){
            //oppo
            tv_title.setVisibility(View.VISIBLE);
            tv_content_1.setText(getResources().getString(R.string.hint_msg_10));
            tv_content_2.setText(getResources().getString(R.string.hint_msg_11));
            tv_content_2.setTextColor(getResources().getColor(R.color.color_21));
        }else if(Utils_Media.isVivo()){
            //vivo 上报--vivo_open_access_view 辅助引导界面显示
            Utils_Event.onEvent("vivo_open_access_view");
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        //设置动画
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //设置动画
        overridePendingTransition(0, 0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the close icon and the sure button are handled; any other clicked view is ignored
        // and the activity stays open.
        if (id == R.id.iv_close || id == R.id.tv_sure) {
            if(Utils_Media.isVivo()){
                //播放提示音
                ET_PermissionSpecialLogic et_permissionSpecialLogic = new ET_PermissionSpecialLogic(ET_PermissionSpecialLogic.TASKID_PLAY_SOUND);

                Utils_Event.onEvent("vivo_open_access_shut");
                if(pos==1){
                    //锁屏和返回手势的提示
                    et_permissionSpecialLogic.resRaw = R.raw.vivo_top_right_turn_click;

                    PermissionToastUtil.showTxt(getResources().getString(R.string.hint_msg_3), true);
                }else if(pos==2){
                    //无障碍服务
                    et_permissionSpecialLogic.resRaw = R.raw.vivo_list_obj_click;

                    List<String> mTxtOneList = new ArrayList<>();
                    mTxtOneList.add(getResources().getString(R.string.app_name));
                    PermissionToastUtil.showTxt(getResources().getString(R.string.hint_msg_4), false, mTxtOneList);
                }else if(pos==3 || pos==4){
                    //打开软件在桌面并锁屏
                    et_permissionSpecialLogic.resRaw = R.raw.vivo_lock_and_back_click;

                    List<String> mTxtOneList = new ArrayList<>();
                    mTxtOneList.add(getResources().getString(R.string.hint_msg_6));
                    PermissionToastUtil.showTxt(getResources().getString(R.string.hint_msg_5), false, mTxtOneList);
                }else {
                    //返回手势提示
                    et_permissionSpecialLogic.resRaw = R.raw.vivo_top_right_turn_click;
                    PermissionToastUtil.showTxt(getResources().getString(R.string.hint_msg_3), true);
                }
                EventBus.getDefault().post(et_permissionSpecialLogic);
            }else {
                //显示提示框
                List<String> mTxtOneList = new ArrayList<>();
                mTxtOneList.add(getResources().getString(R.string.hint_msg_8));
                PermissionToastUtil.showTxt(getResources().getString(R.string.hint_msg_7), false, mTxtOneList);

                openAccessiblityHint();
            }
            // Runs after the toast and events in both the vivo and non-vivo paths, so a handled
            // click always closes the card.
            finish();
        }
    }

    /**
     * Called only from the non-vivo path of onClick. It posts the accessibility-forward event,
     * passes a reason string to MonSDK and logs the confirm click.
     */
    protected void openAccessiblityHint() {
        EventBus.getDefault().post(new ET_PermissionSpecialLogic(ET_PermissionSpecialLogic.TASKID_ACCESSIBILTY_FORWARD));

        MonSDK.setAppUsingReason("正在授权辅助权限");

        Utils_Event.onEvent(SApplication.getContext(), "auxiliarytool_page_button_ok");
    }
}
