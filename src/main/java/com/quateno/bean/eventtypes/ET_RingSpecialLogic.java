package com.quateno.bean.eventtypes;

import com.common.android.library_common.util_common.eventtype.ET_SpecialLogic;

/**
 * Tasks of the rings: play, pause, set, collect; and a ring or video set for a contact.
 */
public class ET_RingSpecialLogic extends ET_SpecialLogic {
    public static final int TASKID_SOUND_PLAY = 1;
    public static final int TASKID_SOUND_PAUSE = 2;
    public static final int TASKID_SOUND_STOP = 3;
    public static final int TASKID_SOUND_START = 4;
    public static final int TASKID_RING_HOME_PAGE_PAUSE = 5;
    public static final int TASKID_RING_LIST_PAGE_SELECT = 6;
    public static final int TASKID_SELECT_TAG_ID = 7;
    public static final int TASKID_SET_RING = 8;
    public static final int TASKID_SET_PHONE_RING = 9;
    public static final int TASKID_SET_NAOZHONG = 10;
    public static final int TASKID_SET_COLLECT = 11;
    public static final int TASKID_SOUND_SET_SUCCESS = 12;
    public static final int TASKID_VIDEO_SET_SUCCESS = 13;

    public String soundId;
    public String soundName;
    public String soundUrl;
    public String contactId;
    public String cover;
    public String tagValue;
    // task id of the list page that posts the event
    public int currentTaskId;
    public int playPos;
    public int pagePos;
    public int pos;
    public boolean hidden;
    public boolean collection;

    public ET_RingSpecialLogic(int taskId) {
        super(taskId);
    }
}
