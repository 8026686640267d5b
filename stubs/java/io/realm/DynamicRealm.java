// Stand-in for Realm Java's DynamicRealm (the Realm AAR is unusable here): the untyped view of a
// Realm file handed to RealmMigration.migrate.
package io.realm;

public class DynamicRealm {

    private final RealmSchema schema;

    DynamicRealm(RealmStore store) {
        this.schema = new RealmSchema(store);
    }

    public RealmSchema getSchema() {
        return schema;
    }
}
