// Stand-in for the interface Realm's annotation processor generates for RecordVideoModel (the Realm
// plugin is unusable here): the accessors of its persisted fields, which RecordVideoModel
// implements. It is the class the decompiled code named io.realm.d0.
package io.realm;

public interface com_galsavan_superrecord_bean_RecordVideoModelRealmProxyInterface {

    String realmGet$content();

    void realmSet$content(String value);

    long realmGet$duration();

    void realmSet$duration(long value);

    String realmGet$filePath();

    void realmSet$filePath(String value);

    String realmGet$fileSize();

    void realmSet$fileSize(String value);

    int realmGet$height();

    void realmSet$height(int value);

    String realmGet$id();

    void realmSet$id(String value);

    boolean realmGet$isChecked();

    void realmSet$isChecked(boolean value);

    boolean realmGet$isRecord();

    void realmSet$isRecord(boolean value);

    boolean realmGet$isShowCheck();

    void realmSet$isShowCheck(boolean value);

    boolean realmGet$isShuping();

    void realmSet$isShuping(boolean value);

    String realmGet$recordTime();

    void realmSet$recordTime(String value);

    int realmGet$recordType();

    void realmSet$recordType(int value);

    String realmGet$saveTime();

    void realmSet$saveTime(String value);

    String realmGet$thumbImg();

    void realmSet$thumbImg(String value);

    String realmGet$title();

    void realmSet$title(String value);

    int realmGet$width();

    void realmSet$width(int value);
}
