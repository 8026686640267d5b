// Stand-in for Realm Java's DynamicRealmObject (the Realm AAR is unusable here): one stored object
// read and written by field name during a migration.
package io.realm;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class DynamicRealmObject {

    private final JsonObject row;

    DynamicRealmObject(JsonObject row) {
        this.row = row;
    }

    public String getString(String fieldName) {
        JsonElement value = row.get(fieldName);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    public void setBoolean(String fieldName, boolean value) {
        row.addProperty(fieldName, value);
    }

    public void setInt(String fieldName, int value) {
        row.addProperty(fieldName, value);
    }

    public void setLong(String fieldName, long value) {
        row.addProperty(fieldName, value);
    }
}
