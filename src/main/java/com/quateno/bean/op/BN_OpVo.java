package com.quateno.bean.op;

/**
 * An operation item (home banner or push): its image, and the link and title that a tap opens.
 */
public class BN_OpVo {
    private String cover;
    private String boot;
    private String bootTitle;

    public String getCover() {
        return cover;
    }

    public String getBoot() {
        return boot;
    }

    public String getBootTitle() {
        return bootTitle;
    }
}
