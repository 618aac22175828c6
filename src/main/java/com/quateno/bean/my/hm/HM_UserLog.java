package com.quateno.bean.my.hm;

/**
 * Request body of a content log: what the user did with which content.
 */
public class HM_UserLog {
    private String contentId;
    private String contentType;
    private String actionType;

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }
}
