package com.quateno.bean.my.hm;

/**
 * Request body of the feedback.
 */
public class HM_Feedback {
    public String contact;
    public String content;
}
