/*
 * Hosts a CategoryFragment in a page with a back arrow and a fixed title, and closes itself when a
 * "video set" success event arrives. onCreate registers the page on EventBus, and
 * onEventMainThread calls finish when an ET_RingSpecialLogic with TASKID_VIDEO_SET_SUCCESS comes
 * in. finish unregisters the page, clears the contact id held by the application and plays the
 * slide-out animation. onDestroy unregisters again only if the page is still registered.
 */
package com.quateno.ttldx.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.common.android.library_common.util_ui.AC_Base;
import com.dewu.cjldx.R;
import com.gyf.immersionbar.ImmersionBar;
import com.quateno.application.BtApplication;
import com.quateno.bean.eventtypes.ET_RingSpecialLogic;
import com.quateno.ttldx.ui.fragment.CategoryFragment;
import com.quateno.utils.Utils_Event;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CategoryActivity extends AC_Base {

    /**
     * Starts the page with no extras; onCreate reads nothing from the intent.
     */
    public static void actionVideoPlay(Context context) {
        Intent i = new Intent(context, CategoryActivity.class);
        context.startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        Utils_Event.onEventSelf("category_video_play_page");

        // Must run before any success event is posted, or onEventMainThread never sees it.
        EventBus.getDefault().register(this);
        // Slide-in from the right, matched by the slide-out in finish.
        overridePendingTransition(R.anim.page_in_right, R.anim.no_anim);
        ImmersionBar.with(mActivity)
                .barColorInt(ContextCompat.getColor(mActivity, R.color.color_main_color))
                .fitsSystemWindows(true)
                .init();
        // savedInstanceState is not checked, so each onCreate puts a fresh CategoryFragment into
        // frame_container in place of whatever is there.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, CategoryFragment.newInstance()).commit();
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title)).setText("设来电视频");
    }

    @Override
    public void finish() {
        // Unregisters in finish as well as onDestroy, so no further events reach this page once
        // it starts closing. The contact id held by the application is cleared before the page
        // goes.
        EventBus.getDefault().unregister(this);
        BtApplication.getInstance().setContactId(null);
        super.finish();
        overridePendingTransition(R.anim.no_anim, R.anim.page_out_right);
    }

    @Override
    protected void onDestroy() {
        // When the page closed through finish it is already unregistered, so the check keeps a
        // second unregister from running.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ET_RingSpecialLogic event) {
        // Events with any other task id are ignored and the page stays open.
        if (event.taskId == ET_RingSpecialLogic.TASKID_VIDEO_SET_SUCCESS) {
            finish();
        }
    }
}
