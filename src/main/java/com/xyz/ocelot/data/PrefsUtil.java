/*
 * Static helpers over one SharedPreferences file, opened lazily from OcelotSdk.appContext, so that
 * context must be set before the first call. The write methods ending in 2 use commit(), which
 * waits for the write and reports success; the Async ones use apply() and return at once. On top
 * of the primitive accessors, it stores string maps as a single JSON object string and other
 * objects as Base64-encoded Java serialization.
 */
package com.xyz.ocelot.data;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.xyz.ocelot.OcelotSdk;

public class PrefsUtil {

    /**
     * Every method here uses this one file, so all keys, including QidManager's, share one
     * namespace.
     */
    private static final String PREFS_NAME = "xyz_qid";

    private static SharedPreferences prefs = null;

    /**
     * Removes every key in the file, including the stored qid values.
     */
    public static void clear2() {
        getPrefs().edit().clear().commit();
    }

    public static boolean contains2(String pKey) {
        return getPrefs().contains(pKey);
    }

    /**
     * pDefault is unboxed, so it must not be null.
     */
    public static boolean getBoolean2(String pKey, Boolean pDefault) {
        return getPrefs().getBoolean(pKey, pDefault);
    }

    public static float getFloat2(String pKey, float pDefault) {
        return getPrefs().getFloat(pKey, pDefault);
    }

    /**
     * Returns an empty map when the key is missing or its value is empty. The LinkedHashMap keeps
     * the order in which names() lists the keys, and getString turns non-string values into
     * strings. If parsing fails partway, the entries read so far are returned.
     */
    public static HashMap<String, String> getJsonMap(String pKey) {
        String json = getString2(pKey, "");
        HashMap<String, String> map = new LinkedHashMap<String, String>();

        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject object = new JSONObject(json);
                JSONArray jsonArray = object.names();
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String key = jsonArray.getString(i);
                        String value = object.getString(key);
                        map.put(key, value);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    public static int getInt2(String pKey, int pDefault) {
        return getPrefs().getInt(pKey, pDefault);
    }

    public static long getLong2(String pKey, long pDefault) {
        return getPrefs().getLong(pKey, pDefault);
    }

    /**
     * Reverses putObject by Base64-decoding the stored string and deserializing it. A missing key
     * and a stored null both read as "" and return null, as does any decode or deserialization
     * error. The cast is unchecked, so a wrong T fails only where the caller uses the result.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getObject(String pKey) {
        ObjectInputStream input = null;
        ByteArrayInputStream byteArrayInput = null;
        try {
            String valueBase64 = getPrefs().getString(pKey, "");
            if (valueBase64.length() == 0) {
                return null;
            }
            byte[] objBytes = Base64.decode(valueBase64, Base64.DEFAULT);
            byteArrayInput = new ByteArrayInputStream(objBytes);
            input = new ObjectInputStream(byteArrayInput);
            T result = (T) input.readObject();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
                if (byteArrayInput != null) {
                    byteArrayInput.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opened once and cached; mode 0 is Context.MODE_PRIVATE.
     */
    private static SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = OcelotSdk.appContext.getSharedPreferences(PREFS_NAME, 0);
        }
        return prefs;
    }

    public static String getString2(String pKey, String pDefault) {
        return getPrefs().getString(pKey, pDefault);
    }

    public static void putBoolean2(String pKey, Boolean pValue) {
        getPrefs().edit().putBoolean(pKey, pValue).commit();
    }

    /**
     * apply() writes in the background and returns nothing, but later reads in this process
     * already see the new value.
     */
    public static void putBooleanAsync(String pKey, Boolean pValue) {
        getPrefs().edit().putBoolean(pKey, pValue).apply();
    }

    public static void putFloat2(String pKey, float pValue) {
        getPrefs().edit().putFloat(pKey, pValue).commit();
    }

    /**
     * Returns false without writing when pMap is empty, so an empty map never replaces a stored
     * one. Otherwise it stores all entries as one JSON object and returns true unless building
     * that object throws.
     */
    public static boolean putJsonMap(String pKey, Map<String, String> pMap) {
        boolean isOk = false;
        if (!pMap.isEmpty()) {
            try {
                Iterator<Map.Entry<String, String>> iterator = pMap.entrySet().iterator();
                JSONObject json = new JSONObject();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> tempEntry = iterator.next();
                    json.put(tempEntry.getKey(), tempEntry.getValue());
                }
                putString2(pKey, json.toString());
                isOk = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isOk;
    }

    public static void putInt2(String pKey, int pValue) {
        getPrefs().edit().putInt(pKey, pValue).commit();
    }

    public static void putIntAsync(String pKey, int pValue) {
        getPrefs().edit().putInt(pKey, pValue).apply();
    }

    public static void putLong2(String pKey, long pValue) {
        getPrefs().edit().putLong(pKey, pValue).commit();
    }

    public static void putLongAsync(String pKey, long pValue) {
        getPrefs().edit().putLong(pKey, pValue).apply();
    }

    /**
     * Returns the commit() result, which is true when the write reached storage.
     */
    public static boolean putString2(String pKey, String pValue) {
        return getPrefs().edit().putString(pKey, pValue).commit();
    }

    public static void putStringAsync(String pKey, String pValue) {
        getPrefs().edit().putString(pKey, pValue).apply();
    }

    public static void remove2(String pKey) {
        getPrefs().edit().remove(pKey).commit();
    }

    /**
     * A null pValue is stored as an empty string, which getObject reads back as null. If
     * serialization throws, for example on a value that is not Serializable, it returns false
     * before anything is committed.
     */
    public static <T> boolean putObject(String pKey, T pValue) {
        boolean isOk = true;
        ObjectOutputStream output = null;
        ByteArrayOutputStream outputBuffer = null;
        try {
            SharedPreferences.Editor editor = getPrefs().edit();
            if (pValue == null) {
                editor.putString(pKey, "");
                editor.commit();
                return isOk;
            }
            outputBuffer = new ByteArrayOutputStream();
            output = new ObjectOutputStream(outputBuffer);
            output.writeObject(pValue);
            editor.putString(pKey, new String(Base64.encode(outputBuffer.toByteArray(), Base64.DEFAULT)));
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
            isOk = false;
        } finally {
            try {
                if (output != null) {
                    output.close();
                }
                if (outputBuffer != null) {
                    outputBuffer.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isOk;
    }
}
