package com.quateno.bean.system;

/**
 * The newest version of the app: whether there is an update, its number, notes, file and size.
 */
public class BN_AppVersion {
    private boolean enabled;
    private String version;
    private String remark;
    private String downloadUrl;
    private boolean forcedUpgrade;
    private String size;

    public boolean isEnabled() {
        return enabled;
    }

    public String getVersion() {
        return version;
    }

    public String getRemark() {
        return remark;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public boolean isForcedUpgrade() {
        return forcedUpgrade;
    }

    public String getSize() {
        return size;
    }
}
