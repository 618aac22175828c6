/*
 * Converts one ad JSON object into a ClickAdItem and is the shared parser behind every
 * gatherAdInfo helper in this package. It copies "rl", "txt", "desc" and "corporation_name" into
 * curl, t, d and c, wraps "video" and "img" each into a one-element list for v and i, takes
 * "pkgurl" and "appname" from a nested "ext" object when present, and keeps the whole input object
 * in f.
 */
package com.qb.adsdk.click.gdt;

import com.google.gson.Gson;
import com.qb.adsdk.bean.ClickAdData.ClickAdItem;

import java.util.Arrays;

import org.json.JSONObject;

public class GAdUtils {

    private static final String GDT_TAG = "广点通_Splash_Ad ";

    public static ClickAdItem parseAdItem(JSONObject jsonObject) {

        ClickAdItem adItem = null;
        try {

            Gson gson = new Gson();
            gson.toJson(jsonObject);

            adItem = new ClickAdItem();
            adItem.setCurl(jsonObject.optString("rl"));
            adItem.setT(jsonObject.optString("txt"));
            adItem.setD(jsonObject.optString("desc"));
            // Arrays.asList returns a fixed-size list, so adding to v or i later throws
            // UnsupportedOperationException.
            adItem.setV(Arrays.asList(jsonObject.optString("video")));
            adItem.setI(Arrays.asList(jsonObject.optString("img")));
            adItem.setC(jsonObject.optString("corporation_name"));

            JSONObject extJson = jsonObject.optJSONObject("ext");
            // Without an "ext" object, u and a stay null.
            if (extJson != null) {
                adItem.setU(extJson.optString("pkgurl"));
                adItem.setA(extJson.optString("appname"));
            }

            adItem.setF(jsonObject);

        } catch (Exception e) {
            // A null input throws NullPointerException at the first optString call; any exception
            // lands here and the method returns null instead of a half-filled item.
            adItem = null;
        }

        return adItem;

    }





}
