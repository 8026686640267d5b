// Stand-in for the interface Realm's annotation processor generates for ScreenCaptureModel (the Realm
// plugin is unusable here): the accessors of its persisted fields, which ScreenCaptureModel
// implements. It is the class the decompiled code named io.realm.g0.
package io.realm;

public interface com_galsavan_superrecord_bean_ScreenCaptureModelRealmProxyInterface {

    boolean realmGet$collect();

    void realmSet$collect(boolean value);

    String realmGet$filePath();

    void realmSet$filePath(String value);

    String realmGet$fileSize();

    void realmSet$fileSize(String value);

    String realmGet$id();

    void realmSet$id(String value);

    boolean realmGet$isChecked();

    void realmSet$isChecked(boolean value);

    boolean realmGet$isShowCheck();

    void realmSet$isShowCheck(boolean value);

    String realmGet$saveTime();

    void realmSet$saveTime(String value);

    long realmGet$saveTimeL();

    void realmSet$saveTimeL(long value);

    String realmGet$title();

    void realmSet$title(String value);
}
