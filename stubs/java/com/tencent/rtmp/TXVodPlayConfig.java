// Stand-in for the Tencent LiteAV VOD player's config (not the real SDK): the stand-in player
// fetches and caches nothing, so these settings are taken and not used.
package com.tencent.rtmp;

import java.util.Map;

public class TXVodPlayConfig {

    public void setCacheFolderPath(String path) {
    }

    public void setCacheMp4ExtName(String extName) {
    }

    public void setMaxCacheItems(int maxCacheItems) {
    }

    public void setProgressInterval(int intervalMs) {
    }

    public void setHeaders(Map<String, String> headers) {
    }
}
