/*
 * Reads a ClickAdItem from a draw video ad object through reflection, following the declared field
 * "a" of the object, then "c" of that value, then "T", and passing the result to
 * GAdUtils.parseAdItem when it is a JSONObject. getDeclaredField finds only fields declared on the
 * exact runtime class, so a different class layout throws; the exception is printed and null is
 * returned.
 */
package com.qb.adsdk.click.gdt;

import com.google.gson.Gson;
import com.qb.adsdk.bean.ClickAdData.ClickAdItem;

import java.lang.reflect.Field;

import org.json.JSONObject;

public class DrawVideoAdUtils {

    private static final String TAG = "Draw视频_Ad";

    public static ClickAdItem gatherAdInfo(Object object) {

        ClickAdItem adItem = null;

        if (object != null) {
            try {
                Field aField = object.getClass().getDeclaredField("a");
                aField.setAccessible(true);
                Object aT = aField.get(object);

                // If the value read from "a" is null, getClass() throws NullPointerException,
                // caught below, and the method returns null.
                Field cField = aT.getClass().getDeclaredField("c");
                cField.setAccessible(true);
                Object cT = cField.get(aT);

                Field tField = cT.getClass().getDeclaredField("T");
                tField.setAccessible(true);
                Object t = tField.get(cT);

                Gson gson = new Gson();
                gson.toJson(t);

                // A value of any other type, or null, is skipped and adItem stays null.
                if(t instanceof JSONObject){
                    adItem = GAdUtils.parseAdItem((JSONObject)t);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return adItem;
    }

}
