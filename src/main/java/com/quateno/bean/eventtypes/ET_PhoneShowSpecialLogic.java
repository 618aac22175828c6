package com.quateno.bean.eventtypes;

import com.common.android.library_common.util_common.eventtype.ET_SpecialLogic;

/**
 * Tasks of the call show: a row tapped, the permissions for a setting granted, the guide tapped.
 */
public class ET_PhoneShowSpecialLogic extends ET_SpecialLogic {
    public static final int TASKID_SHOW_ITEM_CLICK = 1;
    public static final int TASKID_SET_SHOW_FOR_ALL = 2;
    public static final int TASKID_SET_RING_FOR_ALL = 3;
    public static final int TASKID_SET_SHOW_FOR_SOMEONE = 4;
    public static final int TASKID_SET_RING_FOR_SOMEONE = 5;
    public static final int TASKID_TRANSPARNT_GUIDE_1 = 6;

    public int pos;

    public ET_PhoneShowSpecialLogic(int taskId) {
        super(taskId);
    }
}
