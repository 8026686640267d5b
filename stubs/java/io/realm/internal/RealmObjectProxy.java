// Stand-in for Realm Java's io.realm.internal.RealmObjectProxy (the Realm AAR is unusable here).
// The real library makes generated proxy subclasses implement it; this stand-in stores detached
// copies and has no proxies, so no class implements it.
package io.realm.internal;

public interface RealmObjectProxy {

    void realm$injectObjectContext();
}
