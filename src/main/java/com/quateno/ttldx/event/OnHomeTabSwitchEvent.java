package com.quateno.ttldx.event;

import com.common.android.library_common.util_common.eventtype.ET_SpecialLogic;

/**
 * tab切换事件
 */
public class OnHomeTabSwitchEvent extends ET_SpecialLogic {

    /**
     * tab隐藏标识
     */
    public boolean hidden;
    private boolean isNeedPause = false;

    /**
     * Only isNeedPause is set here; hidden stays false until it is assigned directly.
     */
    public OnHomeTabSwitchEvent(boolean isNeedPause) {
        this.isNeedPause = isNeedPause;
    }

    public boolean isNeedPause() {
        return isNeedPause;
    }

    public void setNeedPause(boolean needPause) {
        isNeedPause = needPause;
    }
}
