/*
 * Extends the banner fragment so that an ET_HomeBannerSpecialLogic load-finished event marks the
 * refresh as done. It registers with the default EventBus in both onCreate and onViewCreated,
 * unregistering first so a repeat registration does not fail. It unregisters in onDestroyView.
 * Banner data still arrives through showHomeBanners.
 */
package com.quateno.activity.home;

import android.os.Bundle;
import android.view.View;

import com.common.android.library_common.util_common.eventtype.EventType;
import com.quateno.bean.eventtypes.ET_HomeBannerSpecialLogic;
import com.quateno.bean.op.BN_OpVo;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FG_HomeBanner extends FG_HomeBannerBase {

    /**
     * EventBus throws when a subscriber registers twice, so an existing registration is removed
     * before registering again; passing false does nothing.
     */
    public void setNeedEventBus(boolean need) {
        if (need) {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNeedEventBus(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setNeedEventBus(true);
    }

    @Override
    protected void showHomeBanners(List<BN_OpVo> homeBanners) {
        refreshFinish();
        this.homeBanners = homeBanners;
        showBanners(fetchBannerUrls());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final ET_HomeBannerSpecialLogic event) {
        if (event.taskId == ET_HomeBannerSpecialLogic.TASKID_LOAD_FINISH) {
            // A detached fragment ignores the event.
            if (getActivity() == null)
                return;
            refreshFinish();
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This pairs with the registration made in onCreate and onViewCreated.
        EventType.unRegisterEventBus(this);
    }
}
