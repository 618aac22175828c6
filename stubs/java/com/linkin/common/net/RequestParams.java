/*
 * Stand-in for com.linkin.common.net.RequestParams (not served by any registry): the name/value
 * pairs of a request, in the order they were put.
 */
package com.linkin.common.net;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class RequestParams {

    private final List<Pair<String, String>> params = new ArrayList<>();

    public void put(String name, String value) {
        params.add(new Pair<>(name, value));
    }

    public List<Pair<String, String>> getParamsList() {
        return params;
    }
}
