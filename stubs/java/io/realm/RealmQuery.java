// Stand-in for Realm Java's RealmQuery (the Realm AAR is unusable here): filters the rows of one
// model class by field values.
package io.realm;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class RealmQuery<E extends RealmModel> {

    private final Realm realm;
    private final Class<E> clazz;
    private final List<Predicate<JsonObject>> conditions = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        RealmStore.checkField(clazz, fieldName);
        conditions.add(row -> {
            JsonElement stored = row.get(fieldName);
            if (stored == null || stored.isJsonNull()) {
                return value == null;
            }
            return value != null && value.equals(stored.getAsString());
        });
        return this;
    }

    /**
     * Matches are collected once, at this call, into a fixed list, while Realm's own findAll()
     * gives live results that follow later writes.
     */
    public RealmResults<E> findAll() {
        realm.checkOpen();
        List<JsonObject> matches = new ArrayList<>();
        synchronized (realm.store) {
            for (JsonObject row : realm.store.table(RealmStore.tableName(clazz))) {
                if (conditions.stream().allMatch(condition -> condition.test(row))) {
                    matches.add(row);
                }
            }
        }
        return new RealmResults<>(realm, clazz, matches);
    }
}
