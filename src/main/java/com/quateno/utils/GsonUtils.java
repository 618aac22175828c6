package com.quateno.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * JSON of the lists that screens hand on to each other through the preferences.
 */
public class GsonUtils {
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * The list in the JSON; an empty list when the text is no JSON array (e.g. the default "{}").
     */
    public static <T> List<T> jsonToList(String json, Type type) {
        try {
            List<T> list = GSON.fromJson(json, type);
            if (list != null) {
                return list;
            }
        } catch (JsonParseException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }
}
