package com.quateno.bean.eventtypes;

import com.common.android.library_common.util_common.eventtype.ET_SpecialLogic;

/**
 * Tasks of the permission guide: play a guide sound, open the accessibility settings.
 */
public class ET_PermissionSpecialLogic extends ET_SpecialLogic {
    public static final int TASKID_PLAY_SOUND = 1;
    public static final int TASKID_ACCESSIBILTY_FORWARD = 2;

    // a sound of R.raw
    public int resRaw;

    public ET_PermissionSpecialLogic(int taskId) {
        super(taskId);
    }
}
