// Stand-in for Realm Java's Sort (the Realm AAR is unusable here).
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
