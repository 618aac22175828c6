/*
 * Starts the ad SDK when the process starts, then watches whether any activity of the app is
 * visible. Each return from the background relaunches the splash activity with a hot-start flag,
 * unless a call is marked as in progress in the "sugarBean" preferences. It also holds one
 * process-wide contact for the call-show choice.
 */
package com.quateno.application;

import android.content.Intent;

import com.common.android.library_common.application.SApplication;
import com.common.android.library_common.fragment.utils.FinalData;
import com.common.android.library_common.logutil.DebugLog;
import com.common.android.library_common.util_common.Utils_Common;
import com.common.android.library_common.util_common.Utils_SharedPreferences;
import com.dewu.cjldx.R;
import com.qb.adsdk.AdConfig;
import com.qb.adsdk.AdSdk;
import com.quateno.bean.BN_Contact_Info;

/**
 * The app: starts the ad SDK, and shows the splash ad again (hot start) when the app comes back
 * from the background.
 */
public class BtApplication extends SApplication {
    private static BtApplication instance;

    // the contact whose call show is being chosen
    private BN_Contact_Info contactInfo;
    private boolean loginCreate;

    public static BtApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the SDK init and the listener, so code they reach can already use
        // getInstance; before onCreate, getInstance returns null.
        instance = this;
        initAdSdk();
        ForegroundCallbacks.init(this).addListener(new ForegroundCallbacks.Listener() {
            @Override
            public void onBecameForeground() {
                // no splash ad over a call (PhoneCallService marks one in "sugarBean")
                if (new Utils_SharedPreferences(BtApplication.this, "sugarBean").getBoolean(FinalData.CALLING_STATUS, false)) {
                    // While the stored call flag is true, nothing is launched on coming back.
                    return;
                }
                // LaunchActivity with EXTRA_LAUNCH_FLAG: the hot-start splash ad
                Intent intent = new Intent().setClassName(BtApplication.this, "com.quateno.activity.LaunchActivity");
                intent.putExtra("extra_launch_flag", true);
                // Needed because the activity is started from the application context, which is
                // not an activity and has no task of its own.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }

            @Override
            public void onBecameBackground() {
            }
        });
    }

    private void initAdSdk() {
        // The channel comes from the UMENG_CHANNEL manifest meta-data, and the version and device
        // id come from the installed package and the device.
        AdConfig config = new AdConfig.Builder()
                .appId("YOUR_AD_APP_ID")
                .ttAppId("YOUR_TT_APP_ID")
                .gdtAppId("YOUR_GDT_APP_ID")
                .appName(getString(R.string.app_name))
                .channel(Utils_Common.getMetaData(this, "UMENG_CHANNEL"))
                .appVersion(Utils_Common.getVersionName(this))
                .deviceId(Utils_Common.getDeviceId(this))
                .debug(false)
                .build();
        // Both callbacks only log, so a failed init is not retried here.
        AdSdk.getInstance().init(this, config, new AdSdk.InitListener() {
            @Override
            public void onSuccess() {
                DebugLog.d("ad sdk ready");
            }

            @Override
            public void onFailure() {
                DebugLog.d("ad sdk init failed");
            }
        });
    }

    /**
     * Keeps the whole contact object, not an id; getContactId hands back that same object.
     */
    public void setContactId(BN_Contact_Info contactInfo) {
        this.contactInfo = contactInfo;
    }

    public BN_Contact_Info getContactId() {
        return contactInfo;
    }

    public void setLoginCreate(boolean loginCreate) {
        this.loginCreate = loginCreate;
    }
}
