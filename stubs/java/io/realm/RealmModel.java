// Stand-in for Realm Java's RealmModel (the Realm AAR is unusable here): marker for storable classes.
package io.realm;

public interface RealmModel {
}
