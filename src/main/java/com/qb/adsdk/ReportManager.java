package com.qb.adsdk;

import com.google.gson.Gson;
import com.linkin.common.net.AsyncHttpClient;
import com.linkin.common.net.BeanHttpResponseHandler;
import com.linkin.common.net.RequestHandle;
import com.linkin.common.net.Response;
import com.linkin.common.util.Logger;
import com.qb.adsdk.bean.ApiResponse;
import com.qb.adsdk.bean.ReportDatas;
import com.qb.adsdk.filter.QBAdLog;
import com.qb.adsdk.util.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds analytics records and posts them to the data-upload URL. Code 300001 marks the event
 * records, with event 0 error, 1 request, 2 fill, 3 show, 4 timeout and 5 click; code 300002 marks
 * ad records, which also carry version, bid and entry data.
 */
public class ReportManager {

    /**
     * 物理事件上报编码
     */
    private static final String CODE_BEFORE_REQUEST_AD = "300001";
    /**
     * 广告事件上报编码
     */
    private static final String CID_AD_EVENT = "300002";

    /**
     * Holder idiom: the JVM creates INSTANCE once, lazily, on the first getInstance() call, and
     * class initialisation makes this thread-safe without locking.
     */
    private static class Holder {
        private static ReportManager INSTANCE = new ReportManager();
    }

    public static ReportManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 物理请求事件
     *
     * @param sceneType 场景类型
     * @param tag    广告类型
     * @param adId   广告代码ID
     */
    public void reportPhysicalReqEvent(String sceneType, String tag, String adId) {
        reportPhysicalEvent(sceneType, tag, adId, 1);
    }

    public void reportPhysicalTimeoutEvent(String sceneType, String tag, String adId) {
        // Timeout is event 4. reportAfterAdRequestTimeoutEvent sends the same fields, only as a
        // single-record batch built directly.
        reportPhysicalEvent(sceneType, tag, adId, 4);
    }

    /**
     * 物理填充事件
     *
     * @param sceneType 场景类型
     * @param tag    广告类型
     * @param adId   广告代码ID
     */
    public void reportPhysicalFillEvent(String sceneType, String tag, String adId) {
        reportPhysicalEvent(sceneType, tag, adId, 2);
    }

    /**
     * 物理填充后展示事件
     *
     * @param sceneType 场景类型
     * @param tag    广告类型
     * @param adId   广告代码ID
     */
    public void reportPhysicalShowEvent(String sceneType, String tag, String adId) {
        reportPhysicalEvent(sceneType, tag, adId, 3);
    }

    /**
     * 物理点击事件
     *
     * @param sceneType 场景类型
     * @param tag    广告类型
     * @param adId   广告代码ID
     */
    public void reportPhysicalClickEvent(String sceneType, String tag, String adId) {
        reportPhysicalEvent(sceneType, tag, adId, 5);
    }

    /**
     * 物理请求或展示失败事件
     *
     * @param sceneType   场景类型
     * @param tag      广告类型
     * @param adId     广告代码ID
     * @param errCode  错误码
     * @param errMsg   错误信息
     */
    public void reportPhysicalErrorEvent(String sceneType, String tag, String adId, int errCode, String errMsg) {
        reportPhysicalEvent(sceneType, tag, adId, 0, errCode, errMsg);
    }

    /**
     * 物理事件
     *
     * @param sceneType 场景类型
     * @param tag    广告类型
     * @param adId   广告代码ID
     * @param event  事件类型
     */
    public void reportPhysicalEvent(String sceneType, String tag, String adId, int event) {
        // Non-error events always go out with error code 0 and an empty message.
        reportPhysicalEvent(sceneType, tag, adId, event, 0, "");
    }

    /**
     * 物理事件
     *
     * @param scene  场景类型
     * @param tag      广告类型
     * @param adId     广告代码ID
     * @param event    事件类型
     * @param errCode  错误码
     * @param errMsg   错误信息
     */
    public void reportPhysicalEvent(String scene, String tag, String adId, int event, int errCode, String errMsg) {
        // Each call posts its own one-record batch; nothing is buffered or merged across calls.
        List<ReportDatas.ReportData<Map<String, Object>>> list = new ArrayList<>(1);
        list.add(createPhysicalAdEvent(scene, tag, adId, event, errCode, errMsg));
        report(new ReportDatas<>(list));
    }

    /**
     * 物理事件+广告事件
     *
     * @param scene      场景类型
     * @param packageName   包名
     * @param tag        广告类型
     * @param adId       广告代码ID
     * @param version    版本号
     * @param price      出价
     * @param event      事件类型
     * @param errCode    错误码
     * @param errMsg     错误信息
     * @param priceFloor 底价
     */
    public void reportBothEvent(String scene,
                                String packageName,
                                String tag,
                                String adId,
                                String version,
                                String price,
                                int event,
                                int errCode,
                                String errMsg,
                                long priceFloor) {
        // Both records share the scene, tag, adId, event and error, and go in one request: the
        // 300001 record first, then the 300002 one.
        List<ReportDatas.ReportData<Map<String, Object>>> list = new ArrayList<>(2);
        list.add(createPhysicalAdEvent(scene, tag, adId, event, errCode, errMsg));
        list.add(createAdEvent(scene, packageName, tag, adId, version, price, event, errCode, errMsg, priceFloor));
        report(new ReportDatas<>(list));
    }

    /**
     * 创建物理事件
     *
     * @param scene     场景
     * @param tag    广告类型
     * @param adId   广告代码ID
     * @param event  事件类型
     * @param errCode  错误码
     * @param errMsg   错误信息
     */
    public ReportDatas.ReportData<Map<String, Object>> createPhysicalAdEvent(String scene, String tag, String adId, int event, int errCode, String errMsg) {

        // Version, entry and bid stay blank because these records carry no creative data. The keys
        // are still sent so every record has the same shape.
        Map<String, Object> map = new HashMap<>();
        map.put("adId", adId);
        map.put("v", "");   //广告版本号
        map.put("i", "");  //入口标识
        map.put("vu", "");  //出价
        map.put("c", errCode);  //错误码
        // A null message is sent as "" so the key is never null in the payload.
        map.put("err", errMsg == null ? "" : errMsg);
        map.put("t", tag);  //广告类型
        map.put("e", event);

        // The strategy id is looked up per adId at report time, so it reflects whatever strategy
        // AdSdk holds when the event fires.
        String strategyId = AdSdk.getInstance().getStrategyId(adId);
        return ReportDatas.fromReportData(CODE_BEFORE_REQUEST_AD, AdSdk.getInstance().getUserId(), map, scene, strategyId);
    }

    /**
     * 广告请求前上报事件
     *
     * @param sceneType   场景
     * @param tag         广告类型
     * @param adId        广告ID
     */
    public void reportBeforeAdRequestEvent(String sceneType, String tag, String adId) {
        Map<String, Object> map = new HashMap<>();
        map.put("adId", adId);
        map.put("v", "");   //广告版本号
        map.put("i", "");  //入口标识
        map.put("vu", "");  //出价
        map.put("c", 0);  //错误码
        map.put("err", "");
        map.put("t", tag);  //广告类型
        map.put("e", "");

        String strategyId = AdSdk.getInstance().getStrategyId(adId);
        // Uses the single-record constructor rather than a list, and the event field is the empty
        // string, not a number.
        report(new ReportDatas<>(CODE_BEFORE_REQUEST_AD, AdSdk.getInstance().getUserId(), map, sceneType, strategyId));
    }

    /**
     * 超时
     * @param sceneType 场景
     * @param tag       广告类型
     * @param adId      广告ID
     */
    public void reportAfterAdRequestTimeoutEvent(String sceneType, String tag, String adId) {
        Map<String, Object> map = new HashMap<>();
        map.put("adId", adId);
        map.put("v", "");   //广告版本号
        map.put("i", "");  //入口标识
        map.put("vu", "");  //出价
        map.put("c", 0);  //错误码
        map.put("err", "");
        map.put("t", tag);  //广告类型
        map.put("e", 4);

        String strategyId = AdSdk.getInstance().getStrategyId(adId);
        report(new ReportDatas<>(CODE_BEFORE_REQUEST_AD, AdSdk.getInstance().getUserId(), map, sceneType, strategyId));
    }

    /**
     * 上报广告事件
     *
     * @param scene      场景类型
     * @param packageName   包名
     * @param tag        广告类型
     * @param adId       广告代码ID
     * @param version    版本号
     * @param price      出价
     * @param event      事件类型
     * @param errCode    错误码
     * @param errMsg     错误信息
     * @param priceFloor 底价
     */
    public void reportAdEvent(String scene,
                              String packageName,
                              String tag,
                              String adId,
                              String version,
                              String price,
                              int event,
                              int errCode,
                              String errMsg,
                              long priceFloor) {

        List<ReportDatas.ReportData<Map<String, Object>>> list = new ArrayList<>(1);
        list.add(createAdEvent(scene, packageName, tag, adId, version, price, event, errCode, errMsg, priceFloor));
        report(new ReportDatas<>(list));
    }

    /**
     * 创建广告事件
     *
     * @param scene      场景类型
     * @param packageName   包名
     * @param tag        广告类型
     * @param adId       广告代码ID
     * @param version    版本号
     * @param price      出价
     * @param event      事件类型
     * @param errCode    错误码
     * @param errMsg     错误信息
     * @param priceFloor 底价
     */
    public ReportDatas.ReportData<Map<String, Object>> createAdEvent(String scene, String packageName, String tag, String adId, String version, String price, int event, int errCode, String errMsg, long priceFloor) {
        Map<String, Object> map = new HashMap<>();
        map.put("adId", adId);
        map.put("v", version);   //广告版本号
        if (packageName == null) {
            packageName = "";
        }
        // The bid floor is appended only when positive. For example, package "com.example.app"
        // with floor 150 gives "com.example.app**#**150"; with floor 0 it gives just
        // "com.example.app". A null package becomes "" first, so floor 150 alone gives "**#**150".
        map.put("i", priceFloor > 0 ? packageName + "**#**" + priceFloor : packageName);  //入口标识
        map.put("vu", price);  //出价
        map.put("c", errCode);  //错误码
        map.put("err", errMsg != null ? errMsg : "");
        map.put("t", tag);  //广告类型
        map.put("e", event);

        String strategyId = AdSdk.getInstance().getStrategyId(adId);
        return ReportDatas.fromReportData(CID_AD_EVENT, AdSdk.getInstance().getUserId(), map, scene, strategyId);
    }

    /**
     * Fire-and-forget POST. Results are only logged, so failed reports are lost and never retried.
     */
    public void report(ReportDatas reportDatas) {

        String url = NetManager.getInstance().getDataUpUrl();

        AsyncHttpClient client = HttpUtils.getDefaultClient();

        // Serialising the batch to JSON is done only in debug, so release builds avoid the cost.
        if (QBAdLog.isDebug()) {
            QBAdLog.d("事件上报url {} ", url);
            QBAdLog.d("事件上报数据 {} ", new Gson().toJson(reportDatas));
        }

        // Headers must be set on the shared client before post() so this request carries them.
        AdSdk.getInstance().setHttpClientHeader(client);

        client.post(url, reportDatas, new BeanHttpResponseHandler<ApiResponse>(true) {

            @Override
            public void onResponse(RequestHandle handle1, Response<ApiResponse> response) {
                if (!response.isSuccessful()) {
                    Logger.w("AD_SDK_REPORT", "code = " + response.code());
                } else if (response.body() == null) {
                    Logger.w("AD_SDK_REPORT", "body = null");
                } else if (response.body().getErrCode() != 0) {
                    Logger.w("AD_SDK_REPORT", "errCode = " + response.body().getErrCode() + " errMsg = " + response.body().getErrMsg());
                }
            }

            @Override
            public void onFailure(RequestHandle handle1, Throwable e) {
                // Cancelled requests are expected, so only real failures are logged.
                if (!handle1.isCancelled()) {
                    Logger.w("AD_SDK_REPORT", e.getMessage());
                }
            }
        });
    }
}
