// Stand-in for Realm Java's RealmObjectSchema (the Realm AAR is unusable here): changes the stored
// objects of one model class during a migration.
package io.realm;

import com.google.gson.JsonObject;

import java.util.List;

public class RealmObjectSchema {

    private final List<JsonObject> rows;

    RealmObjectSchema(List<JsonObject> rows) {
        this.rows = rows;
    }

    /**
     * Gives every stored object the new field with the type's default: 0 for numbers, false for
     * booleans, no value (null) for other types.
     */
    public RealmObjectSchema addField(String fieldName, Class<?> fieldType) {
        for (JsonObject row : rows) {
            if (row.has(fieldName)) {
                continue;
            }
            if (fieldType == boolean.class) {
                row.addProperty(fieldName, false);
            } else if (fieldType == int.class || fieldType == long.class || fieldType == short.class
                    || fieldType == byte.class || fieldType == float.class || fieldType == double.class) {
                row.addProperty(fieldName, 0);
            }
        }
        return this;
    }

    public RealmObjectSchema transform(Function function) {
        for (JsonObject row : rows) {
            function.apply(new DynamicRealmObject(row));
        }
        return this;
    }

    public interface Function {

        void apply(DynamicRealmObject obj);
    }
}
