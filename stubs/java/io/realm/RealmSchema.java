// Stand-in for Realm Java's RealmSchema (the Realm AAR is unusable here): the model classes of a
// Realm file, by class name.
package io.realm;

public class RealmSchema {

    private final RealmStore store;

    RealmSchema(RealmStore store) {
        this.store = store;
    }

    public RealmObjectSchema get(String className) {
        return new RealmObjectSchema(store.table(className));
    }
}
