// Stand-in for Realm Java's Realm (the Realm AAR needs its bytecode plugin and native library,
// unusable here): an object store kept in a JSON file under Context.getFilesDir(). Objects are
// copied in and out: the models the app reads are detached copies, and changes are stored only
// through copyToRealmOrUpdate inside a transaction.
package io.realm;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Realm {

    static Context applicationContext;
    private static RealmConfiguration defaultConfiguration;

    final RealmStore store;
    private boolean inTransaction;
    private boolean closed;

    private Realm(RealmStore store) {
        this.store = store;
    }

    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        if (applicationContext == null) {
            Context app = context.getApplicationContext();
            applicationContext = app != null ? app : context;
            defaultConfiguration = new RealmConfiguration.Builder().build();
        }
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    /**
     * Unlike Realm Java, which hands back a reference-counted instance cached per thread, each
     * call here builds a new Realm, and no instance checks which thread uses it.
     */
    public static Realm getDefaultInstance() {
        RealmConfiguration configuration;
        synchronized (Realm.class) {
            configuration = defaultConfiguration;
        }
        if (configuration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return new Realm(RealmStore.open(configuration));
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz);
    }

    /**
     * Runs the transaction with this Realm and writes the result to the file. If the transaction
     * throws, its changes are dropped and the exception is passed on.
     */
    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        checkOpen();
        synchronized (store) {
            if (inTransaction) {
                throw new IllegalStateException("The Realm is already in a write transaction.");
            }
            Map<String, List<JsonObject>> before = store.snapshot();
            inTransaction = true;
            try {
                transaction.execute(this);
                store.save();
            } catch (RuntimeException | Error e) {
                store.restore(before);
                throw e;
            } finally {
                inTransaction = false;
            }
        }
    }

    /** Returns detached copies of the given objects. */
    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> realmObjects) {
        checkOpen();
        List<E> copies = new ArrayList<>();
        if (realmObjects == null) {
            return copies;
        }
        if (realmObjects instanceof RealmResults) {
            RealmResults<E> results = (RealmResults<E>) realmObjects;
            for (JsonObject row : results.rows) {
                copies.add(RealmStore.fromRow(row, results.clazz));
            }
            return copies;
        }
        // Realm Java rejects unmanaged objects with IllegalArgumentException, but here any object
        // is accepted and copied field by field.
        for (E object : realmObjects) {
            @SuppressWarnings("unchecked")
            Class<E> clazz = (Class<E>) object.getClass();
            copies.add(RealmStore.fromRow(RealmStore.toRow(object), clazz));
        }
        return copies;
    }

    /**
     * Stores a copy of the object, replacing the stored object with the same primary key if there
     * is one. Returns a copy of what was stored.
     */
    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        checkInTransaction();
        @SuppressWarnings("unchecked")
        Class<E> clazz = (Class<E>) object.getClass();
        String key = RealmStore.primaryKeyName(clazz);
        if (key == null) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + clazz);
        }
        JsonObject row = RealmStore.toRow(object);
        JsonElement id = keyOf(row, key);
        synchronized (store) {
            List<JsonObject> rows = store.table(RealmStore.tableName(clazz));
            int index = -1;
            for (int i = 0; i < rows.size(); i++) {
                if (Objects.equals(keyOf(rows.get(i), key), id)) {
                    index = i;
                    break;
                }
            }
            if (index >= 0) {
                rows.set(index, row);
            } else {
                rows.add(row);
            }
        }
        // Realm Java returns the managed, live object, but this stub returns a detached copy, so
        // later changes to it are not stored.
        return RealmStore.fromRow(row, clazz);
    }

    public <E extends RealmModel> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        if (objects == null) {
            return new ArrayList<>();
        }
        List<E> stored = new ArrayList<>();
        for (E object : objects) {
            stored.add(copyToRealmOrUpdate(object));
        }
        return stored;
    }

    public void close() {
        // Only this instance is marked closed and nothing is released, whereas Realm Java releases
        // its resources once every instance on that thread has been closed.
        closed = true;
    }

    private static JsonElement keyOf(JsonObject row, String key) {
        JsonElement value = row.get(key);
        return value == null ? JsonNull.INSTANCE : value;
    }

    void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    void checkInTransaction() {
        checkOpen();
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    public interface Transaction {

        void execute(Realm realm);
    }
}
