// Stand-in for Realm Java's RealmObject (the Realm AAR is unusable here): base class of the stored
// models. Objects are kept as copies in the Realm file, so this class carries no state.
package io.realm;

public abstract class RealmObject implements RealmModel {
}
