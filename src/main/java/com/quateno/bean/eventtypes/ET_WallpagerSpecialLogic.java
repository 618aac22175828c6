package com.quateno.bean.eventtypes;

import com.common.android.library_common.util_common.eventtype.ET_SpecialLogic;

/**
 * Tasks of the wallpapers: a category chosen, set a wallpaper.
 */
public class ET_WallpagerSpecialLogic extends ET_SpecialLogic {
    public static final int TASKID_SELECT_TAG_ID = 1;
    public static final int TASKID_WALL_ITEM_CLICK = 2;

    public int pos;
    public String tagValue;

    public ET_WallpagerSpecialLogic(int taskId) {
        super(taskId);
    }
}
