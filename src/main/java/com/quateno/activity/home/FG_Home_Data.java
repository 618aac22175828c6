package com.quateno.activity.home;

import android.os.Bundle;

import com.common.android.library_common.http.ProgressSubscriber;
import com.common.android.library_common.http.bean.BN_Exception;
import com.quateno.activity.FG_BtBase;
import com.quateno.api.home.API_ServiceHome;
import com.quateno.bean.eventtypes.ET_HomePageDataSpecailLogic;
import com.quateno.bean.my.hm.HM_ReportLog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页数据: the main screen's headless data holder (no view of its own). While AC_Main lives it
 * sends the home statistics posted as ET_HomePageDataSpecailLogic (privacy choice, newbie guide,
 * home ads) to the server as report logs.
 */
public class FG_Home_Data extends FG_BtBase {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNeedEventBus(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ET_HomePageDataSpecailLogic event) {
        if (event.taskId == ET_HomePageDataSpecailLogic.TASKID_SERVER_STATICS) {
            HM_ReportLog reportLog = new HM_ReportLog();
            reportLog.setKey(event.key);
            reportLog.setValue(event.value);
            API_ServiceHome.reportLog(getActivity(), reportLog, new ProgressSubscriber<Object>(getActivity()) {
                @Override
                protected void _onNext(Object o) {
                }

                @Override
                protected void _onError(BN_Exception exception) {
                }
            }, false, mLifeCycleEvents);
        }
    }
}
