/*
 * Extracts a ClickAdItem from a NativeExpressADView: it serializes getBoundData() with Gson, walks
 * two nested "a" keys to an "ad_info" string, parses that string as JSON and hands it to
 * GAdUtils.parseAdItem. Any other object, a null argument, a missing key or a thrown exception
 * yields null.
 */
package com.qb.adsdk.click.gdt;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.qb.adsdk.bean.ClickAdData.ClickAdItem;
import com.qq.e.ads.nativ.NativeExpressADView;

import org.json.JSONObject;

public class BannerAdUtils {
    private static final String TAG = "广点通_Banner_Ad ";
    
    public static ClickAdItem gatherAdInfo(Object bannerObj) {


        ClickAdItem adItem = null;


        if (bannerObj != null && bannerObj instanceof NativeExpressADView) {
            try {
                NativeExpressADView ad = (NativeExpressADView) bannerObj;
                // Gson turns the bound data's fields into JSON text so nested values can then be
                // reached by key through org.json.
                String boundDataJson = new Gson().toJson(ad.getBoundData());
                JSONObject object = new JSONObject(boundDataJson);
                JSONObject oObj = object.optJSONObject("a");
                // If the outer "a" key is missing, oObj is null and this call throws
                // NullPointerException, which the empty catch below turns into a null result.
                JSONObject aObj = oObj.optJSONObject("a");
                String ad_info = aObj.optString("ad_info");

                // Parses only a non-empty ad_info; otherwise adItem stays null.
                if (!TextUtils.isEmpty(ad_info)) {
                    JSONObject jsonObject = new JSONObject(ad_info);
                    adItem = GAdUtils.parseAdItem(jsonObject);
                }
            } catch (Exception ex) {
            }

        }

        return adItem;
    }

}
