package com.qb.adsdk;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.linkin.common.gson.Gson;
import com.linkin.common.util.Logger;
import com.qb.adsdk.bean.AdPolicyConfig;
import com.qb.adsdk.bean.ClickAdData;
import com.qb.adsdk.click.IAdClick;
import com.qb.adsdk.click.impl.GAdClickImpl;
import com.qb.adsdk.click.impl.TAdClickImpl;
import com.qb.adsdk.db.QbDbHelper;
import com.qb.adsdk.filter.QBAdLog;
import com.qb.adsdk.internal.adapter.AdPlatform;
import com.qb.adsdk.util.ActivityUtils;
import com.qb.adsdk.util.CheckUtils;
import com.qb.adsdk.util.EncryptUtils;
import com.qb.adsdk.util.ValueAnimatorUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 广告SDK
 */
public class AdSdk {
    ////////////////////////////////control/////////////////////////////////////
    private AdPolicyManager mPolicyManager = new AdPolicyManager();
    private AdConfig mConfig;
    private Handler mHandler;

    //共用的渠道广告对象
    private Map<String,AdPlatform> adPlatforms = new HashMap<>();

    //渠道点击对象
    private Map<String, IAdClick> mAdClickManagerMap = new HashMap<>();

    ////////////////////interface////////////////////

    /**
     * 广告事件 监听器
     */

    public interface BaseListener {
        /**
         * 广告出错
         *
         * @param adid    广告id
         * @param errcode 错误码
         * @param message 信息
         */
        void onError(String adid, int errcode, String message);
    }

    public interface SplashAdListener extends BaseListener {
        /**
         * 广告加载成功
         *
         * @param adid 广告id
         */
        void onAdLoad(String adid);

        /**
         * 广告展示
         *
         * @param adid 广告id
         */
        void onAdShow(String adid);

        /**
         * 广告被点击了
         *
         * @param adid 广告id
         */
        void onAdClick(String adid);

        /**
         * 广告被移除
         *
         * @param adid 广告id
         */
        void onAdDismiss(String adid);
    }

    /**
     * 初始化结果
     */
    public interface InitListener {
        void onSuccess();

        void onFailure();
    }

    ////////////////////////////////////ADSDK////////////////////////////////////
    /**
     * 判断是否有广告部件
     *
     * @param adType 广告类型
     * @return 是否支持
     */
    public boolean hasAdActivity(String adType) {
        boolean isOk = false;
        // Returns true as soon as any registered platform supports the type. It returns false for
        // an empty type or when no platform is registered.
        if (!TextUtils.isEmpty(adType) && adPlatforms != null && !adPlatforms.isEmpty()) {
            for (String key : adPlatforms.keySet()) {
                AdPlatform platform = adPlatforms.get(key);
                if (platform != null) {
                    // Once a platform has matched, the remaining platforms are not asked.
                    if (isOk) {
                        continue;
                    } else {
                        isOk = platform.hasAdActivity(adType);
                    }
                }
            }
        }
        return isOk;
    }


    /**
     * 广告是否可用
     *
     * @return 是否展示广告
     */
    public boolean isAdEnable() {
        return mPolicyManager.isAdEnable();
    }

    /**
     * 广告位是否可用
     *
     * @param adType 广告类型
     * @return 是否可用
     */
    public boolean isAdUnitEnable(String adType) {
        AdPolicyConfig.UnitConfig unitConfig = mPolicyManager.getUnit(adType);
        boolean enable = false;
        // A type with no unit config counts as disabled.
        if (unitConfig != null) {
            enable = unitConfig.isEnable();
        }
        if (isDebug()) {
            Logger.d("AD_SDK", "类型【" + adType + "】对应的广告位是否可用 = " + enable);
        }
        return enable;
    }

    /**
     * 获取广告策略Id
     *
     * @param adType 广告类型
     * @return 策略id
     */
    public String getStrategyId(String adType) {
        // Falls back to "" when the type has no unit config.
        String strategyId = "";
        AdPolicyConfig.UnitConfig unit = mPolicyManager.getUnit(adType);
        if (unit != null) {
            strategyId = unit.getStrategyId();
        }
        return strategyId;
    }


    /**
     * 检查，存入数据库的点击数据，上报服务器
     *
     * @param context c
     */
    public void reportDbClickData(final Context context) {
        boolean isRealTime = mPolicyManager.isRealTimeReport();
        boolean isClickNeed = mPolicyManager.isClickNeedReport();
        if (isDebug()) {
            Logger.d("AD_SDK", "is real , need = " + isRealTime + "," + isClickNeed);
        }
        // Stored clicks are sent in batches only when real-time reporting is off and click
        // reporting is required. Otherwise the table is left untouched.
        if (!isRealTime && isClickNeed) {
            final QbDbHelper qbDbHelper = new QbDbHelper(context);
            SQLiteDatabase db = qbDbHelper.getReadableDatabase();
            // Reads at most one batch of clicks, newest first. The last row read therefore has the
            // smallest _id in the batch. For example, with a batch of 50 and ids 1 to 120, this
            // reads 120 down to 71.
            Cursor cursor = db.query("t_a_c", null, null, null, null,
                    null, "_id DESC", "" + mPolicyManager.getClickReportBatch());
            final List<ClickAdData> clickData = new ArrayList<>();
            Gson gson = new Gson();
            int beginId = 0;
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                String t = cursor.getString(cursor.getColumnIndex("t"));
                String u = cursor.getString(cursor.getColumnIndex("u"));
                String c = cursor.getString(cursor.getColumnIndex("c"));
                ClickAdData clickAdData = new ClickAdData();
                clickAdData.setT(t);
                clickAdData.setuId(u);
                clickAdData.setAd(gson.fromJson(c, ClickAdData.ClickAdItem.class));
                clickData.add(clickAdData);
                // Keeps the _id of the oldest row in this batch. If the table is empty the loop
                // never runs and beginId stays 0.
                if (cursor.isLast()) {
                    beginId = id;
                }
            }
            if (isDebug()) {
                Logger.d("AD_SDK", "begin id = " + beginId);
                Logger.d("AD_SDK", "u size  = " + clickData.size());
            }
            cursor.close();
            db.close();
            // The bound is fixed here because the callback runs later, after this cursor and
            // database are closed.
            final String[] whereArgs = new String[]{beginId + ""};
            if (isDebug()) {
                Logger.d("AD_SDK", "click report data size = " + clickData.size());
            }
            ClickReportManager.getInstance().report(clickData, new ClickReportManager.OnReportSuccessListener() {
                @Override
                public void onReportSuccess() {
                    SQLiteDatabase db = qbDbHelper.getReadableDatabase();
                    // Deletes every row whose _id is at least beginId. This covers the batch just
                    // sent and any row with a higher _id. In the example above, 71 and up are
                    // removed and 1 to 70 stay for the next call.
                    int deleteCount = db.delete("t_a_c", "_id >= ?", whereArgs);
                    db.close();
                    if (isDebug()) {
                        Logger.d("AD_SDK", "delete size = " + deleteCount + " begin _id args =" + whereArgs[0]);
                    }
                }
            });

        }
    }

    /**
     * 初始化渠道点击对象
     *
     */
    private void initAdClickManager() {
        Map<String, AdPolicyConfig.VendorConfig> vendorConfigs = mPolicyManager.getVendors();
        Set<String> vendors = vendorConfigs.keySet();
        for (String v : vendors) {
            // Vendor keys are matched by prefix, so every key starting with "ylh" or "csj" shares
            // one click object stored under the short key. Existing entries are never replaced, so
            // calling this again keeps the first instance.
            if (v.startsWith("ylh")) {
                if (!mAdClickManagerMap.containsKey("ylh")) {
                    mAdClickManagerMap.put("ylh", new GAdClickImpl());
                }
            } else if (v.startsWith("csj")) {
                if (!mAdClickManagerMap.containsKey("csj")) {
                    mAdClickManagerMap.put("csj", new TAdClickImpl());
                }
            }
        }
        if (isDebug()) {
            Logger.d("AD_SDK", "init c success  " +  mAdClickManagerMap.keySet().toString());
        }
    }

    /**
     * 获取广告的点击对象
     *
     * @param adType 渠道
     * @return 点击对象
     */
    private IAdClick getClickManager(String adType) {
        return this.mAdClickManagerMap.get(adType);
    }
    public AdPlatform getAdPlatform(String adType){
        return adPlatforms.get(adType);
    }

    /**
     * 根据配置的应用id初始化广告平台
     * @param context c
     */
    private void initAdPlatform(Context context){
        String tt = mConfig.getTtAppId();
        String gdt = mConfig.getGdtAppId();
        String appName = mConfig.getAppName();

        Map<String, AdPolicyConfig.VendorConfig> vendors = null;
        // The tt id is registered under "csj" and the gdt id under "ylh". These are the keys
        // initAdApter looks up in adPlatforms. Both use the same app name.
        if (!TextUtils.isEmpty(tt)) {
            AdPolicyConfig.VendorConfig vendorConfig = new AdPolicyConfig.VendorConfig();
            vendorConfig.setAppName(appName);
            vendorConfig.setUnionAppId(tt);
            vendors = new HashMap<>();
            vendors.put("csj", vendorConfig);
        }
        //广点通
        if (!TextUtils.isEmpty(gdt)) {
            AdPolicyConfig.VendorConfig vendorConfig = new AdPolicyConfig.VendorConfig();
            vendorConfig.setAppName(appName);
            vendorConfig.setUnionAppId(gdt);
            if (vendors == null) {
                vendors = new HashMap<>();
            }
            vendors.put("ylh", vendorConfig);
        }
        // When both ids are empty, no platform is initialised.
        if (vendors !=null){
            initAdApter(context,vendors);
        }
    }

    /**
     * 初始化广告平台
     * @param context c
     * @param vendorConfigHashMap 渠道配置
     */
    private void initAdApter(Context context, Map<String,AdPolicyConfig.VendorConfig> vendorConfigHashMap) {
        Set<Map.Entry<String,AdPolicyConfig.VendorConfig>> entrySet = vendorConfigHashMap.entrySet();
        for(Map.Entry<String,AdPolicyConfig.VendorConfig> c : entrySet){
            //从map中取值
            String vendor = c.getKey();
            //初始化渠道
            AdPlatform platform = adPlatforms.get(vendor);
            // A vendor with no registered AdPlatform is only logged and skipped.
            if (platform != null) {
                if (QBAdLog.isDebug()) {
                    QBAdLog.d("init Ad Platform start {}", vendor);
                }
                platform.init(context, c.getValue(), mConfig.isMultiProcess(),mConfig.isDebug());
                if (QBAdLog.isDebug()) {
                    QBAdLog.d("init Ad Platform end {}", vendor);
                }
            }else {
                if (QBAdLog.isDebug()) {
                    QBAdLog.d("init Ad Platform not found {}", vendor);
                }
            }
        }
    }

    /**
     * 检查广告是否可用
     *
     * @param context  应用
     * @param adid     广告id
     * @param listener 广告监听器
     * @param callback 回调
     */
    public void checkInit(final Context context, final String adid, final BaseListener listener, final Runnable callback) {
        CheckUtils.asserts(mConfig != null, "AdSdk is not initialized");
        // Reports -9998 to the listener and stops when init has not run, whatever asserts does.
        if(mConfig == null) {
            if(listener != null) {
                listener.onError(adid, -9998, "sdk未初始化");
            }
            return;
        }
        // The application context is passed to _init, but the original context is kept for the
        // Activity check on failure.
        _init(context.getApplicationContext(), new InitListener() {
            @Override
            public void onSuccess() {
                ValueAnimatorUtil.resetDurationScale();
                // callback is run without a null check, so callers must pass one.
                callback.run();
            }

            @Override
            public void onFailure() {
                Logger.e("AD_SDK", "拉取配置失败");
                if (listener != null) {
                    // For an Activity, the error is dropped once it is no longer available. Any
                    // other context always receives it.
                    if ((context instanceof Activity)) {
                        if (ActivityUtils.isAvailable((Activity) context)) {
                            listener.onError(adid, -10000, "拉取配置失败");
                        }
                    } else {
                        listener.onError(adid, -10000, "拉取配置失败");
                    }
                }
            }
        });
    }

    /**
     * 加载开屏广告
     * @param context 上下文
     * @param adid 广告id
     * @param adType 广告位类型
     * @param container 容器
     * @param timeOut 超时时间
     * @param listener 监听器
     */
    private void _loadSplashAd(final Activity context, final String adid,final String adType,
                               final ViewGroup container, final int timeOut, final SplashAdListener listener) {
        final List<AdPolicyConfig.VendorUnitConfig> vendorUnitConfigs = new ArrayList<>();
        try {
            vendorUnitConfigs.addAll(getVendorUnitIds(context, "splash", adType, adid));
        } catch (AdException e) {
            if (listener != null && ActivityUtils.isAvailable(context)) {
                listener.onError(adid, e.getCode(), e.getMessage());
            }
            return;
        }
        // 广告展示超时标记
        final boolean[] splashTimeoutFlag = new boolean[]{false};
        // One id ties together the before-request report and the timeout report of this load.
        final String reqId = EncryptUtils.nextId();
        // The larger of the caller's timeout and the policy timeout wins. For example, 3000 from
        // the caller and 5000 from the policy gives 5000.
        final int timeout = (int) Math.max(timeOut, mPolicyManager.getAdTimeOut(adType));
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                if (isDebug()) {
                    Logger.d("AD_SDK", "SplashAd timeout 【" + adType + "】");
                }
                // The flag is a one-element array so the anonymous Runnable can set it. The same
                // array is handed to internalLoadSplashAd.
                splashTimeoutFlag[0] = true;
                requestReport(context, adid, adType, "", "", 0);
                ReportManager.getInstance().reportAfterAdRequestTimeoutEvent(reqId, "splash", adType);
                // 通知监听器广告超时
                if (listener != null && ActivityUtils.isAvailable(context)) {
                    listener.onError(adid, -10005, "【splash】广告超时");
                }
            }
        };

        // No extra margin is added, so the total equals timeout.
        final long totalTimeout = timeout + 0;
        if (isDebug()) {
            Logger.d("AD_SDK", "SplashAd 总超时时间 = " + totalTimeout);
        }
        // The timer is posted before the load starts. If it fires, it reports a timeout and sends
        // -10005 to the listener.
        mHandler.postDelayed(r, totalTimeout);
        ReportManager.getInstance().reportBeforeAdRequestEvent(reqId, "splash", adType);

        internalLoadSplashAd(context, reqId, adid, adType, container, timeout, listener,
                vendorUnitConfigs, splashTimeoutFlag, r, 0);
    }
}
