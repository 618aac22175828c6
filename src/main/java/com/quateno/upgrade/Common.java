package com.quateno.upgrade;

import com.quateno.bean.system.BN_AppVersion;

/**
 * The newest version found by the last update check; the download service and its progress page
 * read it.
 */
public class Common {
    public static BN_AppVersion myVersionInfo;

    public static void setVersionInfo(BN_AppVersion versionInfo) {
        myVersionInfo = versionInfo;
    }
}
