/*
 * Wraps a vendor ad-load callback with a timeout, reporting results and deciding whether the
 * caller or the next unit gets control. wrap() builds the listener and posts it to AdSdk as a
 * delayed runnable, so one of three entries settles the outcome: onLoaded, onError or run. Those
 * three share the isTimeout and isError flags: a load or error that arrives after the timeout is
 * only recorded, and only the first error counts. After reporting, a success is passed to the
 * caller's listener and a failure or timeout asks the controller to load the next unit, unless the
 * controller reports physicalTimeout.
 */
package com.qb.adsdk.internal;

import com.qb.adsdk.AdSdk;
import com.qb.adsdk.ReportManager;
import com.qb.adsdk.bean.AdPolicyConfig;
import com.qb.adsdk.bean.ReportDatas;
import com.qb.adsdk.callback.AdLoadListener;

import java.util.ArrayList;

public class AdLoadWrapperListener<T> implements AdLoadListener<T>, Runnable {
    private IAdController adController;
    private AdPolicyConfig.VendorUnitConfig vendorUnit;
    private AdLoadListener<T> wrapper;
    private ResponseWrapper<T> responseWrapper;

    /**
     * Set in the constructor, so each reported duration runs from when the wrapper was built,
     * which is just before the timeout is posted.
     */
    private long beginLoadAdTime = 0L;

    public AdLoadWrapperListener(AdLoadListener<T> listener,
                                 AdPolicyConfig.VendorUnitConfig vendorUnit, IAdController adController) {
        this.wrapper = listener;
        this.vendorUnit = vendorUnit;
        this.adController = adController;
        this.beginLoadAdTime = System.currentTimeMillis();
    }

    /**
     * Set only by run; after that, onLoaded reports but does not forward, and onError just records
     * the error.
     */
    private boolean isTimeout;
    private boolean isError;

    public static <T> AdLoadWrapperListener<T> wrap(AdLoadListener<T> listener,
                                                    AdPolicyConfig.VendorUnitConfig vendorUnit, long timeout, IAdController adController) {
        return wrap(listener, vendorUnit, timeout, adController, null);
    }

    public static <T> AdLoadWrapperListener<T> wrap(AdLoadListener<T> listener,
                                                    AdPolicyConfig.VendorUnitConfig vendorUnit, long timeout, IAdController adController, ResponseWrapper<T> responseWrapper) {
        AdLoadWrapperListener<T> wrapperListener = new AdLoadWrapperListener<>(listener, vendorUnit, adController);
        wrapperListener.responseWrapper = responseWrapper;
        // The wrapper itself is the runnable, so run fires after the timeout unless onLoaded or
        // onError cancels it first with removeRunnable.
        AdSdk.getInstance().postDelayed(wrapperListener, timeout);
        return wrapperListener;
    }

    @Override
    public void onLoaded(T t) {
        // Cancel the pending timeout so run cannot also fire for a load that has already arrived.
        AdSdk.getInstance().removeRunnable(this);
        ArrayList eventList = new ArrayList<>();
        // This first event (type 6) is built for every load, including one that arrives late; both
        // events share one report batch.
        eventList.add(adController.createAdEvent(vendorUnit,
                6,
                0, null, (System.currentTimeMillis() - beginLoadAdTime)));
        // The timeout already reported and moved to the next unit, so a late load is reported
        // alone and the caller never sees it.
        if(isTimeout){
            ReportManager.getInstance().report(new ReportDatas<>(eventList));
            return;
        }
        eventList.add(adController.createAdEvent(vendorUnit, 2, 0, null,
                (System.currentTimeMillis() - beginLoadAdTime)));
        ReportManager.getInstance().report(new ReportDatas<>(eventList));

        // Success is still reported here, but once the controller's physicalTimeout is reached the
        // ad is neither marked loaded nor given to the caller.
        if (adController.physicalTimeout()){
            return;
        }
        adController.adLoaded(vendorUnit);

        // When a ResponseWrapper was given, the caller gets the vendor response wrapped by it
        // instead of the raw object.
        if (responseWrapper != null) {
            wrapper.onLoaded(responseWrapper.wrap(t));
        } else {
            wrapper.onLoaded(t);
        }
    }

    @Override
    public void onError(String className, int i, String s) {
        // Vendors may report an error more than once; only the first one is reported and moves the
        // chain on.
        if (isError)
            return;
        AdSdk.getInstance().removeRunnable(this);
        isError = true;
        // After a timeout, run has already reported and asked for the next unit, so this error
        // only sets the flag.
        if(isTimeout){
            return;
        }
        adController.reportAdEvent(vendorUnit, 0, i, s, (System.currentTimeMillis() - beginLoadAdTime));
        if (adController.physicalTimeout()){
            return;
        }
        //调用下一条
        adController.nextLoadActual();
    }

    @Override
    public void run() {
       AdSdk.getInstance().removeRunnable(this);
       adController.reportAdEvent(vendorUnit, 4,
                    -300, "代码位超时", (System.currentTimeMillis() - beginLoadAdTime));
       isTimeout = true;
       //调用下一条
       if (!isError && !adController.physicalTimeout()){
           adController.nextLoadActual();
       }
    }
}
