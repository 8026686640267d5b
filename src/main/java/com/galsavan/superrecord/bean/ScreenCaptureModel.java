/*
 * Describes one saved screen capture as a Realm object keyed by id, which can also be used as an
 * item in a multi-type list adapter. Every public getter and setter goes through a
 * realmGet$/realmSet$ accessor. That accessor reads or writes the plain field on an unmanaged
 * instance, and a managed Realm proxy overrides it to use the stored row. Unlike the video model,
 * this type is not Parcelable and has no fields excluded from persistence, so every field shown
 * here is stored.
 */
package com.galsavan.superrecord.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_galsavan_superrecord_bean_ScreenCaptureModelRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class ScreenCaptureModel extends RealmObject implements MultiItemEntity, com_galsavan_superrecord_bean_ScreenCaptureModelRealmProxyInterface {
    @PrimaryKey
    private String id;
    /**
     * saveTime, as text, and saveTimeL, as a long, are separate columns. Setting one never updates
     * the other, so callers that display or sort by time must keep both in step.
     */
    private String saveTime;
    private long saveTimeL;
    private String title;
    private String filePath;
    private boolean isShowCheck;
    private boolean isChecked;
    private boolean collect;
    private String fileSize;

    /**
     * Realm needs this no-arg constructor to build proxies. When the instance is a proxy, it first
     * attaches its object context so the accessors can reach the stored row.
     */
    public ScreenCaptureModel(){
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getFilePath() {
        return realmGet$filePath();
    }

    public String getFileSize() {
        return realmGet$fileSize();
    }

    public String getId() {
        return realmGet$id();
    }

    public String getSaveTime() {
        return realmGet$saveTime();
    }

    public long getSaveTimeL() {
        return realmGet$saveTimeL();
    }

    public String getTitle() {
        return realmGet$title();
    }

    public boolean isChecked() {
        return realmGet$isChecked();
    }

    public boolean isCollect() {
        return realmGet$collect();
    }

    public boolean isShowCheck() {
        return realmGet$isShowCheck();
    }

    /**
     * On a managed object these setters write the database row and must run inside a Realm write
     * transaction. On an unmanaged copy they only change the field.
     */
    public void setChecked( boolean checked) {
        realmSet$isChecked(checked);
    }

    public void setCollect( boolean collect) {
        realmSet$collect(collect);
    }

    public void setFilePath(String filePath) {
        realmSet$filePath(filePath);
    }

    public void setFileSize(String fileSize) {
        realmSet$fileSize(fileSize);
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public void setSaveTime(String saveTime) {
        realmSet$saveTime(saveTime);
    }

    public void setSaveTimeL(long saveTimeL) {
        realmSet$saveTimeL(saveTimeL);
    }

    public void setShowCheck( boolean showCheck) {
        realmSet$isShowCheck(showCheck);
    }

    public void setTitle(String title) {
        realmSet$title(title);
    }

    /**
     * Lists only id, title, saveTime, filePath and fileSize, and a null field prints as "null".
     * saveTimeL, collect and the two check flags are left out.
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        String part = "[id=" + realmGet$id() + ",";
        sb.append(part);
        part = "title=" + realmGet$title() + ",";
        sb.append(part);
        part = "saveTime=" + realmGet$saveTime() + ",";
        sb.append(part);
        part = "filePath=" + realmGet$filePath() + ",";
        sb.append(part);
        part = "fileSize=" + realmGet$fileSize() + "]";
        sb.append(part);
        return sb.toString();
    }

    /**
     * Always returns type 0, so a multi-item adapter treats every capture as the same item type.
     */
    @Override
    public int getItemType() {
        return 0;
    }

    /**
     * The accessors below are the only code that touches the fields, and the public methods above
     * depend on them.
     */
    @Override
    public boolean realmGet$collect() {
        return this.collect;
    }

    @Override
    public String realmGet$filePath() {
        return this.filePath;
    }

    @Override
    public String realmGet$fileSize() {
        return this.fileSize;
    }

    @Override
    public String realmGet$id() {
        return this.id;
    }

    @Override
    public boolean realmGet$isChecked() {
        return this.isChecked;
    }

    @Override
    public boolean realmGet$isShowCheck() {
        return this.isShowCheck;
    }

    @Override
    public String realmGet$saveTime() {
        return this.saveTime;
    }

    @Override
    public long realmGet$saveTimeL() {
        return this.saveTimeL;
    }

    @Override
    public String realmGet$title() {
        return this.title;
    }

    @Override
    public void realmSet$collect( boolean collect) {
        this.collect = collect;
    }

    @Override
    public void realmSet$filePath(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public void realmSet$fileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$isChecked( boolean isChecked) {
        this.isChecked = isChecked;
    }

    @Override
    public void realmSet$isShowCheck( boolean showCheck) {
        this.isShowCheck = showCheck;
    }

    @Override
    public void realmSet$saveTime(String saveTime) {
        this.saveTime = saveTime;
    }

    @Override
    public void realmSet$saveTimeL(long saveTimeL) {
        this.saveTimeL = saveTimeL;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }
}
