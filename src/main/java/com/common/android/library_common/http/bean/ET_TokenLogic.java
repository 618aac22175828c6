package com.common.android.library_common.http.bean;

import com.common.android.library_common.util_common.eventtype.ET_SpecialLogic;

/**
 * Posted on EventBus by ProgressSubscriber when a request fails on the login token or on the
 * network; AC_Main handles it.
 */
public class ET_TokenLogic extends ET_SpecialLogic {
    public static final int TASKID_TOKEN_INVALIDE = 1;
    public static final int TASKID_NETWORK_INVALIDE = 2;
    public static final int TASKID_TOKEN_LESS = 3;

    private final String errorDesc;

    public ET_TokenLogic(int taskId, String errorDesc) {
        super(taskId);
        this.errorDesc = errorDesc;
    }

    public String getErrorDesc() {
        return errorDesc;
    }
}
