package com.quateno.ttldx;

import android.text.TextUtils;

import com.common.android.library_common.application.SApplication;
import com.common.android.library_common.fragment.utils.FinalData;
import com.common.android.library_common.util_common.Utils_SharedPreferences;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.quateno.bean.ad.BN_AdConfig;

/**
 * The app's own ad switch, checked before each ad of the app.
 */
public class AppDataManager {
    private static final AppDataManager INSTANCE = new AppDataManager();

    public static AppDataManager getInstance() {
        return INSTANCE;
    }

    /**
     * Ads are on when the ad config server's answer is stored (AD_FILE_NAME/AD_FILE_CONTENT) and
     * carries its ad settings (params); with no stored config the app shows no ad.
     */
    public boolean isAdOpen() {
        String json = new Utils_SharedPreferences(SApplication.getContext(), FinalData.AD_FILE_NAME).getString(FinalData.AD_FILE_CONTENT, "");
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        try {
            BN_AdConfig config = new Gson().fromJson(json, BN_AdConfig.class);
            return config != null && config.getParams() != null;
        } catch (JsonParseException e) {
            return false;
        }
    }
}
