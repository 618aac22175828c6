/*
 * Looks up the platform registered with AdSdk under the given name and asks it for an adapter of
 * the given type, returning null if either is unknown.
 */
package com.qb.adsdk.internal.adapter;

import com.qb.adsdk.AdSdk;

public class AdAdapterFactory {

    public static AdAdapter createAdapter(String platform, String type){
        AdPlatform adPlatform = AdSdk.getInstance().getAdPlatform(platform);
        if (adPlatform == null){
            return null;
        }
        return adPlatform.createAdapter(type);
    }

}
