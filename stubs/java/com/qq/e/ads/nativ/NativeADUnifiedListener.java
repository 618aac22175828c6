/*
 * Plain stand-in for the Tencent ad SDK (com.qq.e, not served by any registry): native (self-rendered) ad
 * load callbacks.
 */
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

import java.util.List;

public interface NativeADUnifiedListener {

    void onNoAD(AdError error);

    void onADLoaded(List<NativeUnifiedADData> ads);
}
