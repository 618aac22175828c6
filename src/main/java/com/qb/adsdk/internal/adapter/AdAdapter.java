/*
 * Base for vendor ad adapters: the context, ad parameters, vendor unit and load listener are set
 * through setters, then load() starts a request, and subclasses report its result through
 * onAdapterError or onAdapterLoaded, which pass it to the listener.
 */
package com.qb.adsdk.internal.adapter;

import android.app.Activity;
import android.content.Context;

import com.qb.adsdk.AdParam;
import com.qb.adsdk.bean.AdPolicyConfig;
import com.qb.adsdk.callback.AdLoadListener;
import com.qb.adsdk.callback.AdResponse;

public abstract  class AdAdapter<K extends AdResponse.AdInteractionListener,R> {
    private final static int DEFAULT_TIMEOUT = 5000;
    protected AdLoadListener<R> adListener;
    protected AdParam adParam;
    protected Context context;
    protected AdPolicyConfig.VendorUnitConfig vendorUnit;

    public void setContext(Context context) {
        this.context = context;
    }

    public void setAdParam(AdParam adParam) {
        this.adParam = adParam;
    }

    public void setVendorUnit(AdPolicyConfig.VendorUnitConfig vendorUnit) {
        this.vendorUnit = vendorUnit;
    }

    public void setAdListener(AdLoadListener<R> adListener) {
        this.adListener = adListener;
    }

    public abstract void load();

    /**
     * When no AdParam is set the timeout falls back to 5000; otherwise the param's own value is
     * used, with no check on its range.
     */
    public int getTimeout() {
        if (adParam == null) {
            return DEFAULT_TIMEOUT;
        }
        return adParam.getTimeout();
    }

    /**
     * vendorUnit must be set before an error is reported, because its unit id is passed in
     * onError's first argument.
     */
    public void onAdapterError(int i, String s) {
        // With no listener set, both result methods drop the result without notice.
        if (adListener != null) {
            adListener.onError(vendorUnit.getUnitId(), i, s);
        }
    }

    public void onAdapterLoaded(R r) {
        if (adListener != null) {
            adListener.onLoaded(r);
        }
    }

    /**
     * True only when the context given is an Activity; an application context gives false.
     */
    public boolean isActivity() {
        return context instanceof Activity;
    }
}
