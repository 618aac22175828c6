/*
 * Runs a waterfall load for one physical ad slot: after the SDK init check it resolves the slot's
 * vendor units, lets the SDK reorder them, arms one slot-wide timeout and tries the units one at a
 * time through vendor adapters. Subclasses supply the ad type and the per-unit wrapper listener,
 * and the controller passes itself to that listener as the IAdController. Through the
 * IAdController methods, per-unit listeners and response wrappers report fill, advance to the next
 * unit, emit events and read the timeout flag. reqId, index and physicalTimeout are shared across
 * these calls, and setAdListener must come before load.
 */
package com.qb.adsdk.internal;

import android.content.Context;

import com.qb.adsdk.AdException;
import com.qb.adsdk.AdParam;
import com.qb.adsdk.AdPolicyManager;
import com.qb.adsdk.AdSdk;
import com.qb.adsdk.ReportManager;
import com.qb.adsdk.bean.AdPolicyConfig;
import com.qb.adsdk.bean.ReportDatas;
import com.qb.adsdk.callback.AdLoadListener;
import com.qb.adsdk.filter.QBAdLog;
import com.qb.adsdk.internal.adapter.AdAdapter;
import com.qb.adsdk.internal.adapter.AdAdapterFactory;
import com.qb.adsdk.util.EncryptUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressWarnings({"unused", "rawtypes"})
public abstract class AdController<T> implements IAdController {

    // Added to the slot timeout when the timer is scheduled; at 0 the timer fires after exactly
    // getAdTimeOut(physicalId).
    private static final long LOAD_SPLASH_TIMEOUT_BUFFER = 0L;

    private Context context;
    private AdParam adParam;
    private AdLoadListener<T> adListener;

    private AdPolicyManager mPolicyManager;
    private String physicalId;
    // Position in newVendorUnits of the unit being tried; _load sets it to 0 and only
    // nextLoadActual advances it.
    private int index;  // 默认0

    private int maxIndex;
    // Kept in the policy's order and passed with sort - 1 to the SDK's per-unit bookkeeping
    // (impression time, request interval, condition checks), while newVendorUnits holds the order
    // actually tried.
    private List<AdPolicyConfig.VendorUnitConfig> vendorUnits;
    private List<AdPolicyConfig.VendorUnitConfig> newVendorUnits;

    // One id per _load, attached to every slot-level and unit-level report so they can be grouped;
    // each unit also gets its own id in getVendorUnitIds.
    private String reqId;
    private Runnable adLoadTimeoutRunnable;
    // Set by the slot timer; from then on loadActual tries no more units, and physicalTimeout()
    // exposes the flag to listeners.
    private boolean physicalTimeout;  // 默认false

    public AdController() {
        this.mPolicyManager = AdSdk.getInstance().getAdPolicyManager();
    }

    // Must be set before load: the init error path, _load and loadActual all call
    // adListener.onError without a null check.
    public void setAdListener(AdLoadListener<T> adListener) {
        this.adListener = adListener;
    }

    public void setAdParam(AdParam adParam) {
        this.adParam = adParam;
    }

    @SuppressWarnings("all")
    public void load(Context context, final String physicalId) {
        this.context = context;
        this.physicalId = physicalId;
        final AdSdk.BaseListener listener = new AdSdk.BaseListener() {
            @Override
            public void onError(String adType, int code, String message) {
                if (QBAdLog.isDebug()) {
                    QBAdLog.d("Error {} ({}): {}", physicalId, code, message);
                }
                adListener.onError(physicalId, code, message);
            }
        };
        AdSdk.getInstance().checkInit(context, physicalId, listener, new Runnable() {
            @Override
            public void run() {
                if (AdSdk.getInstance().isAdEnable()) {
                    _load();
                } else {
                    listener.onError(physicalId, -9999, "广告暂未开启");
                }
            }
        });
    }

    private void _load() {
        // 请求ID
        reqId = EncryptUtils.nextId();
        // 4-1 底层-请求
        ReportManager.getInstance().reportPhysicalReqEvent(reqId, adType(), physicalId);
        // 获取广告厂商单元
        try { // 4-1 正在请求中，可能底层没有配置，或者底层不可用，或者未配置厂商
            // The units are copied into a new list before reordering. Any AdException from
            // getVendorUnitIds (codes -10011 to -10014) becomes a slot error report plus onError,
            // and nothing is loaded.
            vendorUnits = new ArrayList<>(getVendorUnitIds(adType(), physicalId));
            newVendorUnits = AdSdk.getInstance().modifyOrder(physicalId, vendorUnits);
        } catch (AdException e) {
            if (QBAdLog.isDebug()) {
                QBAdLog.d("Error {} ({}): {}", physicalId, e.getCode(), e.getMessage());
            }
            // 4-2 底层-错误
            ReportManager.getInstance().reportPhysicalErrorEvent(reqId, adType(), physicalId, e.getCode(), e.getMessage());
            adListener.onError(physicalId, e.getCode(), e.getMessage());
            return;
        }
        // 固定start=0
        index = 0;
        // Taken from the reordered list; if it is empty, loadActual immediately reports -99.
        maxIndex = newVendorUnits.size();
        // 底层-超时时间
        final long loadTimeout = mPolicyManager.getAdTimeOut(physicalId);
        if (QBAdLog.isDebug()) {
            QBAdLog.d("_load ad start {} maxIndex: {} timeout: {}", physicalId, maxIndex, loadTimeout);
        }
        // Armed before the first unit is tried, so the whole waterfall shares one deadline; only
        // adLoaded or running out of units removes it.
        adLoadTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                if (QBAdLog.isDebug()) {
                    QBAdLog.d("_load ad timeout {} maxIndex: {} timeout: {}", physicalId, maxIndex, loadTimeout);
                }
                physicalTimeout = true;
                // 3-1 上报-底层超时
                ReportManager.getInstance().reportPhysicalTimeoutEvent(reqId, adType(), physicalId);
                adListener.onError(physicalId, -200, "物理位超时");
            }
        };
        // Example: a slot timeout of 3000 ms plus the buffer of 0 fires the runnable at 3000 ms
        // unless a fill or exhaustion removes it first, after which the caller gets -200.
        AdSdk.getInstance().postDelayed(adLoadTimeoutRunnable, loadTimeout + LOAD_SPLASH_TIMEOUT_BUFFER);
        // 加载广告
        loadActual();
    }

    // The first fill cancels the slot timer, so a later -200 timeout cannot follow success, and
    // then the fill is reported at slot level.
    @Override
    public void adLoaded(AdPolicyConfig.VendorUnitConfig vendorUnit) {
        // 底层-填充
        AdSdk.getInstance().removeRunnable(adLoadTimeoutRunnable);
        ReportManager.getInstance().reportPhysicalFillEvent(reqId, adType(), physicalId);
    }

    // Reports the click as event 5 through reportBothEvent, tagged with both the slot reqId and
    // the unit's own reqId.
    @Override
    public void adClick(AdPolicyConfig.VendorUnitConfig vendorUnit) {
        // 1-5 广告-点击
        ReportManager.getInstance().reportBothEvent(reqId, vendorUnit.getReqId(), adType(), physicalId, vendorUnit.getVendor(), vendorUnit.getUnitId(),
                5, 0, null, 0L);
    }

    // Stores the impression time under the unit's sort - 1 position in the policy-ordered list,
    // then reports event 3.
    @Override
    public void adShown(AdPolicyConfig.VendorUnitConfig vendorUnit) {
        // 记录广告展示
        AdSdk.getInstance().saveImpressionTime(physicalId, vendorUnit.getSort() - 1, vendorUnits);

        // 1-3 广告-展示
        ReportManager.getInstance().reportBothEvent(reqId, vendorUnit.getReqId(), adType(), physicalId, vendorUnit.getVendor(), vendorUnit.getUnitId(),
                3, 0, null, 0L);
    }

    // Video completion is reported as unit event 12.
    @Override
    public void adVideoComplete(AdPolicyConfig.VendorUnitConfig config) {
        // 1-12 播放完毕
        reportAdEvent(config, 12, 0, null, 0L);
    }

    public abstract String adType();

    public abstract AdLoadListener<T> createAdLoadWrapperListener(AdLoadListener<T> adLoadListener,
                                                                  AdPolicyConfig.VendorUnitConfig vendorUnit,
                                                                  long timeout,
                                                                  IAdController adController);

    // Called when the current unit fails or is skipped; because loadActual also calls it for
    // skipped units, a run of skipped units is handled as nested calls on one stack.
    @Override
    public void nextLoadActual() {
        index++;
        loadActual();
    }

    @Override
    public void reportAdEvent(AdPolicyConfig.VendorUnitConfig vendorUnit, int event, int code, String message, long expire) {
        if (QBAdLog.isDebug()) {
            if (event == 0 || event == 4) {
                QBAdLog.e("loadActual onError this Adapter {} {} {} {} [{} {}]",
                        physicalId, vendorUnit.getVendor(), vendorUnit.getUnitId(),
                        event, code, message);
            } else {
                QBAdLog.d("loadActual reportAdEvent {} {} {} {} [{} {}]",
                        physicalId, vendorUnit.getVendor(), vendorUnit.getUnitId(),
                        event, code, message);
            }
        }
        // 1-x
        ReportManager.getInstance().reportAdEvent(reqId, vendorUnit.getReqId(), adType(), physicalId, vendorUnit.getVendor(), vendorUnit.getUnitId(),
                event, code, message, expire);
    }

    @Override
    public ReportDatas.ReportData<Map<String, Object>> createAdEvent(AdPolicyConfig.VendorUnitConfig vendorUnit, int event, int code, String message, long expire) {
        if (QBAdLog.isDebug()) {
            if (event == 0 || event == 4) {
                QBAdLog.e("loadActual onError this Adapter {} {} {} {} [{} {}]",
                        physicalId, vendorUnit.getVendor(), vendorUnit.getUnitId(),
                        event, code, message);
            } else {
                QBAdLog.d("loadActual createAdEvent {} {} {} {} [{} {}]",
                        physicalId, vendorUnit.getVendor(), vendorUnit.getUnitId(),
                        event, code, message);
            }
        }
        return ReportManager.getInstance().createAdEvent(reqId,
                vendorUnit.getReqId(), adType(), physicalId,
                vendorUnit.getVendor(), vendorUnit.getUnitId(),
                event, code, message, expire);
    }

    @Override
    public boolean physicalTimeout() {
        return physicalTimeout;
    }

    private void loadActual() {
        // Once the slot timer has fired, no further unit is attempted, even if a late listener
        // calls nextLoadActual.
        if (physicalTimeout) return;
        // Example: with three units that are all skipped, index reaches 3 == maxIndex, so the
        // timer is cancelled and the caller gets -99.
        if (index >= maxIndex) {
            AdSdk.getInstance().removeRunnable(adLoadTimeoutRunnable);
            // 7-2 底层-错误
            ReportManager.getInstance().reportPhysicalErrorEvent(reqId, adType(), physicalId, -99, "没有广告");
            adListener.onError(physicalId, -99, "没有广告");
            return;
        }
        final AdPolicyConfig.VendorUnitConfig config = newVendorUnits.get(index);
        // The per-unit timeout from policy is handed to the wrapper listener; loadActual itself
        // never schedules it.
        final long timeout = mPolicyManager.getAdUnitTimeout(physicalId);
        if (QBAdLog.isDebug()) {
            QBAdLog.d("loadActual {}-{} index({}) {} {}", adType(), physicalId, index, timeout, config.toString());
        }
        // 1-1 广告-请求
        ReportManager.getInstance().reportAdEvent(reqId, config.getReqId(), adType(), physicalId,
                config.getVendor(), config.getUnitId(), 1, 0, null, 0L);
        // A non-zero condition code means the unit is skipped: the code is reported through
        // reportAdEventByErr and the next unit is tried at once.
        int err = AdSdk.getInstance().checkAllCondition(physicalId, config.getSort() - 1, vendorUnits);
        if (err != 0) {
            // 1-99 广告不可用，timeout显示时间过期, reqInterval, 无效厂商
            AdSdk.getInstance().reportAdEventByErr(reqId, config.getReqId(), adType(), physicalId,
                    config.getVendor(), config.getUnitId(), err, 0);
            // next
            nextLoadActual();
            return;
        }
        // If no adapter exists for this vendor and ad type, the unit is skipped without saving a
        // request time.
        AdAdapter adapter = AdAdapterFactory.createAdapter(config.getVendor(), adType());
        if (adapter != null) {
            // 保存请求时间
            AdSdk.getInstance().saveReqInterval(physicalId, config.getSort() - 1, vendorUnits);
            adapter.setContext(context);
            adapter.setAdParam(adParam);
            adapter.setVendorUnit(config);
            // The wrapper gets the caller's listener, this unit, the unit timeout and this
            // controller, which lets it call back into adLoaded, nextLoadActual and the reporting
            // methods.
            final AdLoadListener<T> adWrapperListener =
                    createAdLoadWrapperListener(adListener, config, timeout, this);
            adapter.setAdListener(adWrapperListener);
            adapter.load();
        } else {
            if (QBAdLog.isDebug()) {
                QBAdLog.d("loadActual Not Found this Adapter {} {}", physicalId, config.getVendor());
            }
            nextLoadActual();
        }
    }

    // The checks run in this order, and the order decides the code: missing slot -10011, type
    // mismatch -10012, slot disabled -10014, no unit list -10013.
    private List<AdPolicyConfig.VendorUnitConfig> getVendorUnitIds(String adType, String physicalId) throws AdException {
        // 底层-不存在
        final AdPolicyConfig.UnitConfig unitConfig = mPolicyManager.getUnit(physicalId);
        if (unitConfig == null) {
            throw new AdException(-10011, "广告位不存在");
        }
        // 底层-类型不匹配
        if (!adType.equals(unitConfig.getType())) {
            throw new AdException(-10012, "广告类型不匹配");
        }
        // 底层-不可用
        if (!AdSdk.getInstance().isAdUnitEnable(physicalId)) {
            throw new AdException(-10014, String.format("%s对应的广告不可用", physicalId));
        }
        final List<AdPolicyConfig.VendorUnitConfig> units = mPolicyManager.getSelectVendorUnit(physicalId);
        if (units == null) {
            throw new AdException(-10013, "暂无广告");
        }
        // Changes the policy's unit objects in place: setAdType receives the physicalId, and each
        // unit gets a fresh reqId on every load.
        for (AdPolicyConfig.VendorUnitConfig u : units) {
            final String _reqId = EncryptUtils.nextId();
            u.setAdType(physicalId);
            u.setReqId(_reqId);
        }
        return units;
    }

}
