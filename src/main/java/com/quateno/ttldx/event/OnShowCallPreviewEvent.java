package com.quateno.ttldx.event;

import com.common.android.library_common.util_common.eventtype.ET_SpecialLogic;

/**
 * 显示呼叫效果预览界面事件
 */
public class OnShowCallPreviewEvent extends ET_SpecialLogic {

    /**
     * 是否显示呼叫预览界面标识
     */
    private boolean isPreview = false;

    /**
     * The flag is fixed at construction and has no setter, so each state needs a new event.
     */
    public OnShowCallPreviewEvent(boolean isPreview) {
        super();
        this.isPreview = isPreview;
    }

    public boolean isPreview() {
        return isPreview;
    }

}
