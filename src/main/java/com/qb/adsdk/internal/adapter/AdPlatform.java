/*
 * Base for an ad network: a subclass initializes the network and registers one fetcher per ad type
 * string, and createAdapter looks up that fetcher to build an adapter on request.
 */
package com.qb.adsdk.internal.adapter;

import android.content.Context;

import com.qb.adsdk.bean.AdPolicyConfig;
import com.qb.adsdk.callback.AdResponse;

import java.util.HashMap;

public abstract class AdPlatform {
    /**
     * Keyed by ad type string; only registerAdapterFetcher writes to it.
     */
    protected HashMap<String, AdapterFetcher<?, ?>> adapterFetchers = new HashMap<>();

    public abstract void init(Context context, AdPolicyConfig.VendorConfig config, boolean isMultProcess, boolean isDebug);

    public abstract String platformName();

    public abstract boolean hasAdActivity(String className);

    public <T extends AdResponse.AdInteractionListener,R> void registerAdapterFetcher(String adType, AdapterFetcher<T,R> adaperFetcher) {
        // Registering the same type again replaces the previous fetcher.
        adapterFetchers.put(adType, adaperFetcher);
    }

    public AdAdapter createAdapter(String type) {
        AdapterFetcher adapterFetcher = adapterFetchers.get(type);
        if (adapterFetcher == null) {
            return null;
        }
        // Returns whatever the fetcher's get returns, so each call can give a new adapter; an
        // unregistered type gives null.
        return adapterFetcher.get();
    }

    public interface AdapterFetcher<T extends AdResponse.AdInteractionListener, R> {
        AdAdapter<T,R> get();
    }
}
