/*
 * Builds a click record from a vendor unit config and an ad item, then either posts it at once or
 * writes it to a local SQLite table. reportClick fills a ClickAdData envelope. The send path goes
 * through report, which puts the list under a "datas" key and posts it to the API base URL that
 * NetManager holds. One shared instance comes from getInstance, and report's optional listener is
 * the only signal a caller gets that an upload went through.
 */
package com.qb.adsdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.linkin.common.net.BeanHttpResponseHandler;
import com.linkin.common.net.RequestHandle;
import com.linkin.common.net.Response;
import com.linkin.common.util.Logger;
import com.qb.adsdk.bean.AdPolicyConfig;
import com.qb.adsdk.bean.ApiResponse;
import com.qb.adsdk.bean.ClickAdData;
import com.qb.adsdk.db.QbDbHelper;
import com.qb.adsdk.util.HttpUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ClickReportManager {
    /**
     * Lazy holder: INSTANCE is created the first time getInstance touches Holder, and class
     * initialization makes that happen once even across threads.
     */
    private static class Holder {
        private static ClickReportManager INSTANCE = new ClickReportManager();
    }

    public static ClickReportManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Shortcut for an immediate upload: no context, sync mode, and extras not kept, so the item's
     * F is replaced with an empty JSONObject before sending.
     */
    public void reportClick(AdPolicyConfig.VendorUnitConfig config, ClickAdData.ClickAdItem item) {
        //点击上报
        reportClick(null, true, false, config, item);
    }

    public void reportClick(Context context, boolean isSyncReport,
                            boolean noReportExtra, AdPolicyConfig.VendorUnitConfig config,
                            ClickAdData.ClickAdItem item) {
        // A null item ends the call with nothing logged, stored or sent; config is read without a
        // null check, so callers must pass one.
        if (item == null) {
            return;
        }
        ClickAdData caData = new ClickAdData();
        // setT gets the current epoch time in milliseconds as a decimal string, and setC is fixed
        // to "0" for every record built here.
        caData.setT(System.currentTimeMillis() + "");
        caData.setuId(AdSdk.getInstance().getUserId());
        String adType = config.getAdType();
        String vendorType = config.getVendor();
        String vendorUnitId = config.getUnitId();
        caData.setI(config.getReqId());
        caData.setU(adType);
        caData.setVu(vendorUnitId);
        caData.setV(vendorType);
        caData.setC("0");
        caData.setAd(item);

        // This log runs before F is reset below, so the printed JSON shows the item as the caller
        // passed it.
        if (AdSdk.getInstance().isDebug()) {
            Logger.d("AD_SDK", "o data  = " + new Gson().toJson(caData));
            Logger.d("AD_SDK", "t = " + adType + " v = " + vendorType);
        }

        // The item is the same object held by caData, so replacing F here changes what is sent or
        // stored.
        if (!noReportExtra) {
            item.setF(new JSONObject());
        }

        // In sync mode context is unused; in async mode a null context means the click is neither
        // sent nor stored.
        if (isSyncReport) {
            report(Arrays.asList(caData), null);
        } else {
            if (context != null) {
                try {
                    QbDbHelper helper = new QbDbHelper(context);
                    SQLiteDatabase database = helper.getWritableDatabase();
                    ContentValues values = new ContentValues();
                    // Only t, ty, v, vu, u and c are kept in the row; the value given to setI and
                    // the fixed "0" from setC are not stored.
                    values.put("t", caData.getT());
                    values.put("ty", adType);
                    values.put("v", vendorType);
                    values.put("vu", vendorUnitId);
                    values.put("u", caData.getuId());
                    String data = new Gson().toJson(caData.getAd());
                    values.put("c", data);

                    database.insert("t_a_c", null, values);
                    database.close();
                } catch (Exception e) {
                    // Any failure while opening or inserting is logged as a warning and the click
                    // is dropped.
                    Logger.w("AD_SDK", "click data save error = " + e);
                }
            }
        }
    }


    public void report(List<ClickAdData> clickAdDataList, OnReportSuccessListener cb) {
        // Null or empty input returns at once with no request and no callback.
        if (clickAdDataList == null || clickAdDataList.isEmpty()) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("datas", clickAdDataList);
        if (AdSdk.getInstance().isDebug()) {
            Logger.d("AD_SDK", "c u data = " + new Gson().toJson(params));
        }
        String url = NetManager.getInstance().getApiBaseUrl() + "/adsdk/api/data/up/ad";
        if (AdSdk.getInstance().isDebug()) {
            Logger.d("AD_SDK", "click report data url = " + url);
        }
        HttpUtils.getDefaultClient().post(url, params, new BeanHttpResponseHandler<ApiResponse>(true) {

            @Override
            public void onResponse(RequestHandle requestHandle, Response<ApiResponse> response) {
                // These checks only log: cb fires whenever the HTTP status is successful, even
                // with a null body or a non-zero errCode.
                if (!response.isSuccessful()) {
                    Logger.w("AD_SDK", "click report data code = " + response.code());
                } else if (response.body() == null) {
                    Logger.w("AD_SDK", "click report data  body = null");
                } else if (response.body().getErrCode() != 0) {
                    Logger.w("AD_SDK", "click report data  errCode=" + response.body().getErrCode() + " errMsg=" + response.body().getErrMsg());
                }
                if (response.isSuccessful()) {
                    if (AdSdk.getInstance().isDebug()) {
                        Logger.d("AD_SDK", "click report data  u success size = " + clickAdDataList.size());
                    }
                    if (cb != null) {
                        cb.onReportSuccess();
                    }
                }
            }

            @Override
            public void onFailure(RequestHandle requestHandle, Throwable t) {
                // Cancelled requests fail silently; other failures log the throwable's message and
                // never call cb.
                if (!requestHandle.isCancelled()) {
                    Logger.w("AD_SDK", t.getMessage());
                }
            }
        });
    }

    interface OnReportSuccessListener {
        void onReportSuccess();
    }
}
