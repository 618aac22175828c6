package com.quateno.bean;

/**
 * Request body of the version check.
 */
public class HM_Version {
    private String appVersion;

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
}
