package com.quateno.bean.home;

/**
 * A background entry of the video list: title, author and like count (number).
 */
public class BN_VideoBg {
    private String title;
    private String author;
    private String number;

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getNumber() {
        return number;
    }
}
