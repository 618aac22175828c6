/*
 * Extracts a ClickAdItem from a template native ad, a NativeExpressADView, by the same route as
 * BannerAdUtils: serialize getBoundData() with Gson, descend two "a" keys to "ad_info", parse that
 * string and hand it to GAdUtils.parseAdItem. A non-matching object, a missing key, an empty
 * ad_info or any exception gives null, with the exception dropped silently.
 */
package com.qb.adsdk.click.gdt;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.qb.adsdk.bean.ClickAdData.ClickAdItem;
import com.qq.e.ads.nativ.NativeExpressADView;

import org.json.JSONObject;

/**
 * 信息流，模板
 */

public class NativeAdUtils {

    private static final String TAG = "广点通_Native_Ad ";

    public static ClickAdItem gatherAdInfo(Object nativeObj) {
         ClickAdItem adItem = null;
        if (nativeObj != null && nativeObj instanceof NativeExpressADView) {

            try {
                NativeExpressADView ad = (NativeExpressADView) nativeObj;
                // Serializing with Gson first makes the bound data's fields reachable as JSON
                // keys.
                String boundDataJson = new Gson().toJson(ad.getBoundData());
                JSONObject object = new JSONObject(boundDataJson);
                JSONObject oObj = object.optJSONObject("a");
                JSONObject aObj = oObj.optJSONObject("a");
                String ad_info = aObj.optString("ad_info");
                // Parses only a non-empty ad_info; otherwise the method returns null.
                if (!TextUtils.isEmpty(ad_info)) {
                    JSONObject jsonObject = new JSONObject(ad_info);
                    adItem = GAdUtils.parseAdItem(jsonObject);
                }

            } catch (Exception e) {
            }
        }
        return adItem;
    }



}
