package com.qb.adsdk.internal;

import com.qb.adsdk.bean.AdPolicyConfig;
import com.qb.adsdk.bean.ReportDatas;

import java.util.Map;

/**
 * What a load's waterfall offers the per-unit listeners and response wrappers: they tell it what
 * happened to a vendor unit, and it reports the events and moves on to the next unit.
 */
public interface IAdController {

    void adLoaded(AdPolicyConfig.VendorUnitConfig vendorUnit);

    void adClick(AdPolicyConfig.VendorUnitConfig vendorUnit);

    void adShown(AdPolicyConfig.VendorUnitConfig vendorUnit);

    void adVideoComplete(AdPolicyConfig.VendorUnitConfig vendorUnit);

    /**
     * Tries the next vendor unit of the waterfall.
     */
    void nextLoadActual();

    void reportAdEvent(AdPolicyConfig.VendorUnitConfig vendorUnit, int event, int code, String message, long expire);

    ReportDatas.ReportData<Map<String, Object>> createAdEvent(AdPolicyConfig.VendorUnitConfig vendorUnit, int event, int code, String message, long expire);

    /**
     * True once the placement's overall timeout has fired.
     */
    boolean physicalTimeout();
}
