/*
 * Stand-in for com.linkin.common.gson.Gson, the Gson that the ad SDK uses under this package name
 * (not served by any registry). It hands on to Google's Gson.
 */
package com.linkin.common.gson;

public class Gson {

    private final com.google.gson.Gson gson = new com.google.gson.Gson();

    public String toJson(Object src) {
        return gson.toJson(src);
    }

    public <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }
}
