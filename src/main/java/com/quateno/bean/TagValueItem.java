package com.quateno.bean;

/**
 * A call-show video category: the label shown and the value sent as the category query.
 */
public class TagValueItem {
    public String tag;
    public String value;
    public boolean selected;
}
