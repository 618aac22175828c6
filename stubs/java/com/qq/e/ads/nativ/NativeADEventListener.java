/*
 * Plain stand-in for the Tencent ad SDK (com.qq.e, not served by any registry): native ad events.
 */
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

public interface NativeADEventListener {

    void onADExposed();

    void onADClicked();

    void onADError(AdError error);

    void onADStatusChanged();
}
