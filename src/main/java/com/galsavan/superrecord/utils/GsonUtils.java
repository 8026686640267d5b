/*
 * Converts between objects and JSON text through one shared Gson instance. The two reading methods
 * catch parse failures and return null or a list instead of throwing.
 */
package com.galsavan.superrecord.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class GsonUtils {
    private static final Gson gson = new Gson();

    public static String beanToJSONString(Object bean) {
        return gson.toJson(bean);
    }

    public static <T> T getObjFromJSON(String json, Class<T> cls) {
        try {
            return gson.fromJson(json, cls);
        } catch (RuntimeException e) {
            // Malformed JSON or a type mismatch gives null, so callers must check for null.
            return null;
        }
    }

    /** The elements of a JSON array; an empty list when the text is not one. */
    public static <T> List<T> getListFromJSON(String json, Class<T> cls) {
        List<T> list = new ArrayList<>();
        try {
            for (JsonElement element : JsonParser.parseString(json).getAsJsonArray()) {
                list.add(gson.fromJson(element, cls));
            }
        } catch (RuntimeException e) {
            // A failure partway through returns the elements already converted. For example, if
            // the third element fails, the list holds the first two.
            return list;
        }
        return list;
    }
}
