package com.quateno.bean.eventtypes;

import com.common.android.library_common.util_common.eventtype.ET_SpecialLogic;

/**
 * The contacts chosen for a call show or ring.
 */
public class ET_SelectContactSpecialLogic extends ET_SpecialLogic {
    public static final int TASKID_SELECT_CONTACTS = 1;

    // JSON of a List<BN_Contact_Info>
    public String contactJson;
    public boolean isRing;

    public ET_SelectContactSpecialLogic(int taskId) {
        super(taskId);
    }
}
