package com.qb.adsdk.internal;

import com.qb.adsdk.bean.AdPolicyConfig;

/**
 * Base of the interaction listener wrappers: the vendor unit of the shown ad and the controller
 * its show, click and video events go to.
 */
public class BaseAdResponseWrapperListener {

    protected AdPolicyConfig.VendorUnitConfig vendorUnit;
    protected IAdController adController;

    public BaseAdResponseWrapperListener(AdPolicyConfig.VendorUnitConfig vendorUnit, IAdController adController) {
        this.vendorUnit = vendorUnit;
        this.adController = adController;
    }
}
