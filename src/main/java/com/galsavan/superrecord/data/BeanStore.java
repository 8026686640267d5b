/*
 * Stores Java-serialized objects as single-line Base64 text in named SharedPreferences files and
 * reads them back, with a plain string setter beside them.
 */
package com.galsavan.superrecord.data;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/** Keeps a Serializable object in the preferences file <name>, under <key>. */
public class BeanStore {

    public static void saveObject(Context context, Serializable object, String name, String key) {
        // A null object writes a null string, which removes the key.
        String value = null;
        if (object != null) {
            try (ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                 ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(object);
                out.flush();
                value = Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
            } catch (Exception e) {
                // If serialization fails, the stored value is left as it was.
                return;
            }
        }
        // commit writes synchronously, unlike the apply in savePath.
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    /** The stored object, or null when there is none or it can't be read. */
    public static Object readObject(Context context, String name, String key) {
        if (context == null) {
            return null;
        }
        String value = context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, null);
        if (value == null) {
            return null;
        }
        // Decoded with the same NO_WRAP flag used when saving.
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.NO_WRAP)))) {
            return in.readObject();
        } catch (Exception e) {
            // Bad Base64, a class mismatch or a corrupt value all yield null.
            return null;
        }
    }

    public static void savePath(Context context, String path, String name, String key) {
        // apply returns at once and writes in the background.
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, path).apply();
    }
}
