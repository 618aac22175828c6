/*
 * Reads a ClickAdItem from a reward video ad object by reflection, following declared field "c" of
 * the object, then "a" of that value, then "j". When "j" holds a non-empty String array, only its
 * first element is parsed as JSON and passed to GAdUtils.parseAdItem. A missing field, a null link
 * or a parse error is printed and yields null.
 */
package com.qb.adsdk.click.gdt;

import com.qb.adsdk.bean.ClickAdData.ClickAdItem;

import java.lang.reflect.Field;

import org.json.JSONObject;

public class RewardAdUtils {

    private static final String TAG = "广点通_Reward_video_Ad ";

    public static ClickAdItem gatherAdInfo(Object object) {
        ClickAdItem adItem = null;
        if (object != null) {
            try {
                Field f1 = object.getClass().getDeclaredField("c");
                f1.setAccessible(true);
                Object oObj = f1.get(object);

                Field cField = oObj.getClass().getDeclaredField("a");
                cField.setAccessible(true);
                Object cObj = cField.get(oObj);

                Field jField = cObj.getClass().getDeclaredField("j");
                jField.setAccessible(true);
                Object jObj = jField.get(cObj);

                // Any other type, including null, or an empty array leaves adItem null; for an
                // array of length 3, only element 0 is read and elements 1 and 2 are ignored.
                if (jObj instanceof String[]) {
                    String[] dataArr = (String[]) jObj;
                    if (dataArr.length > 0) {
                        JSONObject jsonData = new JSONObject(dataArr[0]);
                        adItem = GAdUtils.parseAdItem(jsonData);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return adItem;
    }

}
