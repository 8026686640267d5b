// Stand-in for Realm Java's RealmMigration (the Realm AAR is unusable here): called once when a
// Realm file written with an older schema version is opened with a newer one.
package io.realm;

public interface RealmMigration {

    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
