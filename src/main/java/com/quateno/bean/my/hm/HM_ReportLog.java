package com.quateno.bean.my.hm;

/**
 * Request body of a log entry: key and value.
 */
public class HM_ReportLog {
    private String key;
    private String value;

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
