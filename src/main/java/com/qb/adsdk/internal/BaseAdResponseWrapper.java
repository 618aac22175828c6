package com.qb.adsdk.internal;

import com.qb.adsdk.bean.AdPolicyConfig;

/**
 * Base of the response wrappers: the vendor unit that filled the ad and the controller its
 * events go to.
 */
public class BaseAdResponseWrapper {

    protected AdPolicyConfig.VendorUnitConfig vendorUnit;
    protected IAdController adController;

    public BaseAdResponseWrapper(AdPolicyConfig.VendorUnitConfig vendorUnit, IAdController adController) {
        this.vendorUnit = vendorUnit;
        this.adController = adController;
    }
}
