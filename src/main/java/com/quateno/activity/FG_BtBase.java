package com.quateno.activity;

import com.common.android.library_common.fragment.FG_BtCommonBase;

/**
 * The app's page base: bindView, addChildView, setNeedEventBus, finishActivity, handler,
 * mLifeCycleEvents and the USER_INFO / sugarBean preferences all come from the library base.
 */
public class FG_BtBase extends FG_BtCommonBase {
}
