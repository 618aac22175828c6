package com.quateno.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.common.android.library_common.application.SApplication;
import com.common.android.library_common.util_common.Utils_SharedPreferences;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quateno.bean.op.BN_OpVo;

/**
 * App-wide logic: the server's app config, login and the links of banners.
 */
public class Utils_Logic {

    /**
     * A value of the app config that the launch stores ("APP_CONFIG_INFO"/"SP_APP_CONFIG_KEY"):
     * the config maps each group (tabBar, common, doc, newbie, buttonShow, copy) to a JSON object
     * of its keys. "" when the config, the group or the key is missing.
     */
    public static String appConfigStatus(String group, String key) {
        String config = new Utils_SharedPreferences(SApplication.getContext(), "APP_CONFIG_INFO").getString("SP_APP_CONFIG_KEY", "");
        try {
            JsonElement groupValue = JsonParser.parseString(config).getAsJsonObject().get(group);
            if (groupValue != null && groupValue.isJsonPrimitive()) {
                JsonObject keys = JsonParser.parseString(groupValue.getAsString()).getAsJsonObject();
                JsonElement value = keys.get(key);
                if (value != null && value.isJsonPrimitive()) {
                    return value.getAsString();
                }
            }
        } catch (RuntimeException e) {
            // no config yet, or not the JSON described above
        }
        return "";
    }

    /**
     * The app logs in on its launch screen (LaunchActivity, a device login), so login starts the
     * launch anew.
     */
    public static void toLogin(Activity activity) {
        activity.startActivity(new Intent().setClassName(activity, "com.quateno.activity.LaunchActivity"));
    }

    /**
     * Opens what a banner or push item links to.
     */
    public static void forwardHomeTemplate(Activity activity, BN_OpVo opVo) {
        if (opVo != null && !TextUtils.isEmpty(opVo.getBoot())) {
            Utils_Push.bannerClickForward(activity, opVo.getBoot(), false, opVo.getBootTitle(), "");
        }
    }
}
