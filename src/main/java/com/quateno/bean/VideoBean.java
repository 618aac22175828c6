package com.quateno.bean;

/**
 * A call-show video of the server's video lists.
 */
public class VideoBean extends BaseVideoItem {
}
