/*
 * Wraps Gson to convert between JSON text and lists, maps and objects. The list and object parsers
 * use one shared instance and catch every exception, returning an empty list or null instead.
 * parseStringSetMap, parseStringMap and toJsonMap catch nothing, so malformed input or a
 * serialization error reaches the caller. toPrettyJson uses a second instance configured for
 * indented output without HTML escaping.
 */
package com.xyz.ocelot.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class JsonUtil {
    private static Gson gson = new Gson();

    private static Gson prettyGson = new GsonBuilder()
            .setPrettyPrinting()
            .disableHtmlEscaping()
            .create();

    /**
     * Never returns null: null, empty or malformed text yields a new empty list.
     */
    public static ArrayList<String> parseStringList(String text) {
        ArrayList<String> xArray = null;
        try {
            Type listType = new TypeToken<ArrayList<String>>() {
            }.getType();
            xArray = gson.fromJson(text, listType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (xArray == null) {
            xArray = new ArrayList<String>();
        }
        return xArray;
    }

    /**
     * Builds a fresh Gson per call and catches nothing. Null input returns null, and malformed
     * JSON throws.
     */
    public static HashMap<String, HashSet<String>> parseStringSetMap(String jsonStr) {
        Gson gson = new Gson();
        java.lang.reflect.Type type = new TypeToken<HashMap<String, HashSet<String>>>() {
        }.getType();
        HashMap<String, HashSet<String>> map = gson.fromJson(jsonStr, type);
        return map;
    }

    /**
     * Same behaviour as parseStringSetMap, with plain string values.
     */
    public static HashMap<String, String> parseStringMap(String jsonStr) {
        Gson gson = new Gson();
        java.lang.reflect.Type type = new TypeToken<HashMap<String, String>>() {
        }.getType();
        HashMap<String, String> map = gson.fromJson(jsonStr, type);
        return map;
    }

    /**
     * 解析列表对象
     */
    public static <T> List<T> parseList(String text, Class<T> clazz) {
        return parseListOf(text, clazz);
    }

    /**
     * Describes List<elementClass> at runtime, because a TypeToken written with the type variable
     * T would lose the element class to erasure. Gson then fills the list with instances of that
     * class. The owner type is null because List is a top-level type.
     */
    private static class ParameterizedListType implements ParameterizedType {
        private Class elementClass;

        public ParameterizedListType(Class elementCls) {
            elementClass = elementCls;
        }

        @Override
        public Type[] getActualTypeArguments() {
            return new Type[]{elementClass};
        }

        @Override
        public Type getRawType() {
            return List.class;
        }

        @Override
        public Type getOwnerType() {
            return null;
        }
    }

    /**
     * Never returns null: null text or any parse failure gives an empty ArrayList.
     */
    public static <T> List<T> parseListOf(String text, Class<T> clazz) {
        List<T> xArray = null;
        try {
            ParameterizedType listType = new ParameterizedListType(clazz);
            xArray = gson.fromJson(text, listType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (xArray == null) {
            xArray = new ArrayList<T>();
        }
        return xArray;
    }

    /**
     * 解析单个对象
     */
    public static <T> T parseObject(String text, Class<T> clazz) {
        // Stays null when parsing throws, so callers must handle a null result.
        T xObj = null;
        try {
            xObj = gson.fromJson(text, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return xObj;
    }

    /**
     * The result is cast to T without a check, so a mismatch between pType and the caller's
     * expected type shows up only where the value is used.
     */
    public static <T> T parseObjectOfType(String text, Type pType) {
        T xObj = null;
        try {
            xObj = gson.fromJson(text, pType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return xObj;
    }

    /**
     * 由Map变成Json，如【Map<String,String>变成{"key":"value"}】
     */
    public static <T> String toJsonMap(Map<String, T> dataMap) {
        // Unlike toJson, this catches nothing, so serialization errors reach the caller.
        return gson.toJson(dataMap);
    }

    /**
     * 由对象变成Json，如【Map<String,String>变成{"key":"value"}】
     */
    public static String toJson(Object ent) {
        try {
            String json = gson.toJson(ent);
            return json;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception, so null here means serialization failed.
        return null;
    }

    /**
     * Same contract as toJson, with indented output and no HTML escaping.
     */
    public static String toPrettyJson(Object ent) {
        try {
            String json = prettyGson.toJson(ent);
            return json;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
