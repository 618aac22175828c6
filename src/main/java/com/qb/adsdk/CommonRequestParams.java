/*
 * Adds to the HTTP library's request params a way to read them back as a plain string map.
 */
package com.qb.adsdk;

import android.util.Pair;

import com.linkin.common.net.RequestParams;

import java.util.HashMap;
import java.util.List;

public class CommonRequestParams extends RequestParams {

    @Override
    public List<Pair<String, String>> getParamsList() {
        return super.getParamsList();
    }

    /**
     * Copies the pair list into a new map on each call; a repeated key keeps the later pair's
     * value, and null or empty params give an empty map.
     */
    public HashMap<String, String> getParams() {
        HashMap<String, String> map = new HashMap<>();
        List<Pair<String, String>> params = getParamsList();
        if (params == null || params.isEmpty()) {
            return map;
        }
        for (Pair<String, String> pair : params) {
            map.put(pair.first, pair.second);
        }
        return map;
    }
}
