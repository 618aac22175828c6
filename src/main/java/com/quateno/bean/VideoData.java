package com.quateno.bean;

import java.util.List;

/**
 * One page of call-show videos: the page number list pages by totalPage, the collection by next.
 */
public class VideoData {
    private List<VideoBean> list;
    // cursor of the next page, empty on the last page
    private String next;
    private int totalPage;

    public List<VideoBean> getList() {
        return list;
    }

    public String getNext() {
        return next;
    }

    public int getTotalPage() {
        return totalPage;
    }
}
