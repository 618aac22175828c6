package com.quateno.ttldx.event;

import com.common.android.library_common.util_common.eventtype.ET_SpecialLogic;

/**
 * 功能设置成功事件
 */

public class OnFuncSetSuccessEvent extends ET_SpecialLogic {
    /**
     * Takes no arguments; LdxWallpaperService sets taskId on the instance after construction.
     */
    public OnFuncSetSuccessEvent() {
        super();
    }

}
