/*
 * Reads a ClickAdItem from a splash ad object by reflection: it takes the declared field "b" and,
 * if that is a ViewGroup, its first child view; from that view it reads field "g", then field "H"
 * declared on the direct superclass of g's runtime class, and parses H with GAdUtils.parseAdItem
 * when it is a JSONObject. Every failure is swallowed by the empty catch and yields null.
 */
package com.qb.adsdk.click.gdt;

import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.qb.adsdk.bean.ClickAdData.ClickAdItem;

import java.lang.reflect.Field;

import org.json.JSONObject;

public class SplashAdUtils {

    private static final String GDT_TAG = "广点通_Splash_Ad ";

    public static ClickAdItem gatherAdInfo(Object splash) {

        ClickAdItem adItem = null;

        if (splash != null) {
            try {
                Field bField = splash.getClass().getDeclaredField("b");
                bField.setAccessible(true);
                Object b = bField.get(splash);

                if (b != null && b instanceof ViewGroup) {
                    ViewGroup viewGroup = (ViewGroup) b;
                    // An empty ViewGroup returns null here, so the next getClass() throws
                    // NullPointerException, which the empty catch turns into a null result.
                    View view = viewGroup.getChildAt(0);
                    Field gField = view.getClass().getDeclaredField("g");
                    gField.setAccessible(true);
                    Object gObj = gField.get(view);

                    // Looks one level up because getDeclaredField on the runtime class does not
                    // see inherited fields; if "H" is declared any higher, NoSuchFieldException is
                    // thrown and null is returned.
                    Class<?> superClass = gObj.getClass().getSuperclass();
                    Field hField = superClass.getDeclaredField("H");
                    hField.setAccessible(true);
                    Object hObj = hField.get(gObj);
                    if (hObj != null && hObj instanceof JSONObject) {
                        JSONObject jsonObject = (JSONObject) hObj;
                        Gson gson = new Gson();
                        gson.toJson(jsonObject);
                        adItem = GAdUtils.parseAdItem(jsonObject);
                    }

                }

            } catch (Exception ex) {
            }
        }

        return adItem;
    }
}
