// Stand-in for Realm Java's RealmResults (the Realm AAR is unusable here): the objects a query
// found, as a list. Each get() returns a copy read from the stored row; the list does not follow
// later changes to the Realm.
package io.realm;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class RealmResults<E extends RealmModel> extends AbstractList<E> {

    private final Realm realm;
    final Class<E> clazz;
    final List<JsonObject> rows;

    RealmResults(Realm realm, Class<E> clazz, List<JsonObject> rows) {
        this.realm = realm;
        this.clazz = clazz;
        this.rows = rows;
    }

    @Override
    public E get(int index) {
        realm.checkOpen();
        return RealmStore.fromRow(rows.get(index), clazz);
    }

    @Override
    public int size() {
        return rows.size();
    }

    /** Missing values sort before all others in ascending order. */
    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        RealmStore.checkField(clazz, fieldName);
        Comparator<JsonObject> order = (a, b) -> compareValues(a.get(fieldName), b.get(fieldName));
        if (sortOrder == Sort.DESCENDING) {
            order = order.reversed();
        }
        List<JsonObject> sorted = new ArrayList<>(rows);
        sorted.sort(order);
        return new RealmResults<>(realm, clazz, sorted);
    }

    /** Deletes the found objects from the Realm; must run inside a transaction. */
    public boolean deleteAllFromRealm() {
        realm.checkInTransaction();
        if (rows.isEmpty()) {
            return false;
        }
        Map<JsonObject, Boolean> doomed = new IdentityHashMap<>();
        for (JsonObject row : rows) {
            doomed.put(row, Boolean.TRUE);
        }
        synchronized (realm.store) {
            realm.store.table(RealmStore.tableName(clazz)).removeIf(doomed::containsKey);
        }
        rows.clear();
        return true;
    }

    private static int compareValues(JsonElement a, JsonElement b) {
        boolean aMissing = a == null || a.isJsonNull();
        boolean bMissing = b == null || b.isJsonNull();
        if (aMissing || bMissing) {
            return Boolean.compare(!aMissing, !bMissing);
        }
        JsonPrimitive x = a.getAsJsonPrimitive();
        JsonPrimitive y = b.getAsJsonPrimitive();
        if (x.isNumber() && y.isNumber()) {
            return x.getAsBigDecimal().compareTo(y.getAsBigDecimal());
        }
        if (x.isBoolean() && y.isBoolean()) {
            return Boolean.compare(x.getAsBoolean(), y.getAsBoolean());
        }
        return x.getAsString().compareTo(y.getAsString());
    }
}
