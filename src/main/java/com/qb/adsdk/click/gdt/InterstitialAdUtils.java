/*
 * Reaches a NativeExpressADView inside an interstitial ad object by reflection, following declared
 * fields "a", "a", "a" and then "d", then extracts ad JSON the same way as BannerAdUtils and
 * NativeAdUtils: Gson-serialize getBoundData(), descend two "a" keys, parse the "ad_info" string
 * and pass it to GAdUtils.parseAdItem. Any missing field, null link or parse error is caught and
 * printed, and the result stays null.
 */
package com.qb.adsdk.click.gdt;

import com.google.gson.Gson;
import com.qb.adsdk.bean.ClickAdData.ClickAdItem;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.lang.reflect.Field;

import org.json.JSONObject;

public class InterstitialAdUtils {

    private static final String TAG = "插屏_Ad";

    public static ClickAdItem gatherAdInfo(Object interstitialAdObj) {
        ClickAdItem adItem = null;
        if (interstitialAdObj != null) {
            try {
                Field aField = interstitialAdObj.getClass().getDeclaredField("a");
                aField.setAccessible(true);
                Object aObj = aField.get(interstitialAdObj);

                // Each step calls getDeclaredField on the runtime class of the previous value, so
                // a field inherited from a superclass is not found and NoSuchFieldException is
                // thrown and caught.
                Field a2Field = aObj.getClass().getDeclaredField("a");
                a2Field.setAccessible(true);
                Object aObj2 = a2Field.get(aObj);

                Field a3Field = aObj2.getClass().getDeclaredField("a");
                a3Field.setAccessible(true);
                Object aObj3 = a3Field.get(aObj2);

                Field dField = aObj3.getClass().getDeclaredField("d");
                dField.setAccessible(true);
                Object dObj6 = dField.get(aObj3);

                // Only a NativeExpressADView at the end of the chain is used; any other value
                // leaves adItem null.
                if (dObj6 instanceof NativeExpressADView) {
                    NativeExpressADView ad = (NativeExpressADView) dObj6;
                    String boundDataJson = new Gson().toJson(ad.getBoundData());
                    JSONObject object = new JSONObject(boundDataJson);
                    JSONObject oObj = object.optJSONObject("a");
                    JSONObject aJson = oObj.optJSONObject("a");
                    String ad_info = aJson.optString("ad_info");


                    // If ad_info is not valid JSON, the JSONObject constructor throws
                    // JSONException, which is caught below, and null is returned.
                    JSONObject jsonObject = new JSONObject(ad_info);
                    adItem = GAdUtils.parseAdItem(jsonObject);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return adItem;
    }


}
