/*
 * Turns objects into JSON text using one shared Gson instance.
 */
package com.dordarix.travel.util;

import com.google.gson.Gson;

public class GsonUtils {

    private static final Gson GSON = new Gson();

    public static String toJson2(Object object) {
        return GSON.toJson(object);
    }
}
