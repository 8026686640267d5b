/*
 * Describes one saved video as a Realm object keyed by id, so it can be stored in the database,
 * shown as an item in a multi-type list adapter, and passed between Android components as a
 * Parcelable. The public getters and setters never touch the fields directly. They go through the
 * realmGet$/realmSet$ accessors, which read and write the plain fields on an unmanaged instance
 * and which a managed Realm proxy subclass overrides to use the stored row. saveSecond is marked
 * @Ignore, so Realm does not persist it, but it still travels through the parcel. The parcel
 * writer and the parcel constructor must list the fields in the same order.
 */
package com.galsavan.superrecord.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.com_galsavan_superrecord_bean_RecordVideoModelRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class RecordVideoModel extends RealmObject implements  Parcelable, MultiItemEntity, com_galsavan_superrecord_bean_RecordVideoModelRealmProxyInterface {

    /**
     * Realm keeps this key unique per table, so inserting a second model with an id that already
     * exists fails unless the caller uses an insert-or-update call.
     */
    @PrimaryKey
    private String id;
    private String saveTime;
    private String title;
    private String content;
    private String recordTime;
    private String filePath;
    private boolean isShowCheck;
    private boolean isChecked;
    private boolean isShuping;
    private String fileSize;
    private String thumbImg;
    private long duration;
    /**
     * Realm does not persist this field. After a model is read back from the database it holds 0
     * until it is set again, but it does survive parcelling.
     */
    @Ignore
    private long saveSecond;
    private int width;
    private int height;
    private boolean isRecord;
    private int recordType;

    /**
     * Realm needs this no-arg constructor. When the instance is a proxy, it first attaches the
     * Realm object context so that later accessors can reach the stored row.
     */
    public RecordVideoModel() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getContent() {
        return realmGet$content();
    }

    public long getDuration() {
        return realmGet$duration();
    }

    public String getFilePath() {
        return realmGet$filePath();
    }

    public String getFileSize() {
        return realmGet$fileSize();
    }

    public int getHeight() {
        return realmGet$height();
    }

    public String getId() {
        return realmGet$id();
    }

    public String getRecordTime() {
        return realmGet$recordTime();
    }

    /**
     * Treats a stored 0 as type 1. An unset recordType, which has Java's default of 0, reads back
     * as 1, and any other value, such as 2, is returned unchanged. A comparison against 0 made
     * through this getter therefore never matches.
     */
    public int getRecordType() {

        if (realmGet$recordType() == 0){

            return 1;

        }

        return realmGet$recordType();
    }

    /**
     * Reads the plain field instead of a Realm accessor because this value is not persisted.
     */
    public long getSaveSecond() {
        return saveSecond;
    }

    public String getSaveTime() {
        return realmGet$saveTime();
    }

    public String getThumbImg() {
        return realmGet$thumbImg();
    }

    public String getTitle() {
        return realmGet$title();
    }

    public int getWidth() {
        return realmGet$width();
    }

    public boolean isChecked() {
        return realmGet$isChecked();
    }

    public boolean isRecord() {
        return realmGet$isRecord();
    }

    public boolean isShowCheck() {
        return realmGet$isShowCheck();
    }

    public boolean isShuping() {
        return realmGet$isShuping();
    }

    /**
     * These setters go through realmSet$, so on a managed object they write the database row and
     * must run inside a Realm write transaction. On an unmanaged copy they only change the field.
     */
    public void setChecked(boolean checked) {
        realmSet$isChecked( checked);
    }

    public void setContent(String content) {
        realmSet$content(content);
    }

    public void setDuration(long duration) {
        realmSet$duration(duration);
    }

    public void setFilePath(String filePath) {
        realmSet$filePath(filePath);
    }

    public void setFileSize(String fileSize) {
        realmSet$fileSize(fileSize);
    }

    public void setHeight(int height) {
        realmSet$height(height);
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public void setRecord( boolean record) {
        realmSet$isRecord(record);
    }

    public void setRecordTime(String recordTime) {
        realmSet$recordTime(recordTime);
    }

    public void setRecordType(int recordType) {
        realmSet$recordType( recordType);
    }

    public void setSaveSecond(long saveSecond) {
        this.saveSecond = saveSecond;
    }

    public void setSaveTime(String saveTime) {
        realmSet$saveTime(saveTime);
    }

    public void setShowCheck( boolean showCheck) {
        realmSet$isShowCheck(showCheck);
    }

    public void setShuping(boolean shuping) {
        realmSet$isShuping(shuping);
    }

    public void setThumbImg(String thumbImg) {
        realmSet$thumbImg(thumbImg);
    }

    public void setTitle(String title) {
        realmSet$title(title);
    }

    public void setWidth( int width) {
        realmSet$width(width);
    }

    /**
     * Includes only id, title, saveTime, filePath, recordTime, fileSize and thumbImg, and a null
     * field prints as "null". Content, duration, width, height, the flags and saveSecond are left
     * out.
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
        part = "recordTime=" + realmGet$recordTime() + ",";
        sb.append(part);
        part = "fileSize=" + realmGet$fileSize() + ",";
        sb.append(part);
        part = "thumbImg=" + realmGet$thumbImg() + "]";
        sb.append(part);

        return sb.toString();
    }

    /**
     * Every instance reports view type 0, so a multi-item adapter treats all of them as the same
     * item type.
     */
    @Override
    public int getItemType() {
        return 0;
    }

    /**
     * Each persisted field has a realmGet$/realmSet$ pair below, and on an unmanaged object each
     * pair reads or writes its field directly.
     */
    @Override
    public String realmGet$content() {
        return content;
    }

    @Override
    public long realmGet$duration() {
        return duration;
    }

    @Override
    public String realmGet$filePath() {
        return filePath;
    }

    @Override
    public String realmGet$fileSize() {
        return fileSize;
    }

    @Override
    public int realmGet$height() {
        return height;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public boolean realmGet$isChecked() {
        return isChecked;
    }

    @Override
    public boolean realmGet$isRecord() {
        return isRecord;
    }

    @Override
    public boolean realmGet$isShowCheck() {
        return isShowCheck;
    }

    @Override
    public boolean realmGet$isShuping() {
        return isShuping;
    }

    @Override
    public String realmGet$recordTime() {
        return recordTime;
    }

    @Override
    public int realmGet$recordType() {
        return recordType;
    }

    @Override
    public String realmGet$saveTime() {
        return saveTime;
    }

    @Override
    public String realmGet$thumbImg() {
        return thumbImg;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public int realmGet$width() {
        return width;
    }

    @Override
    public void realmSet$content(String content) {
        this.content = content;
    }

    @Override
    public void realmSet$duration(long duration) {
        this.duration = duration;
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
    public void realmSet$height(int height) {
        this.height = height;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$isChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    @Override
    public void realmSet$isRecord(boolean record) {
        this.isRecord = record;
    }

    @Override
    public void realmSet$isShowCheck(boolean showCheck) {
        this.isShowCheck = showCheck;
    }

    @Override
    public void realmSet$isShuping(boolean shuping) {
        this.isShuping = shuping;
    }

    @Override
    public void realmSet$recordTime(String recordTime) {
        this.recordTime = recordTime;
    }

    @Override
    public void realmSet$recordType(int recordType) {
        this.recordType = recordType;
    }

    @Override
    public void realmSet$saveTime(String saveTime) {
        this.saveTime = saveTime;
    }

    @Override
    public void realmSet$thumbImg(String thumbImg) {
        this.thumbImg = thumbImg;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    @Override
    public void realmSet$width(int width) {
        this.width = width;
    }

    /**
     * Writes the fields in a fixed order that the Parcel constructor reads back one for one. Each
     * boolean becomes a byte of 1 or 0, and saveSecond sits between duration and width. Adding,
     * removing or reordering a field here without the same change in the constructor shifts every
     * later read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.realmGet$id());
        dest.writeString(this.realmGet$saveTime());
        dest.writeString(this.realmGet$title());
        dest.writeString(this.realmGet$content());
        dest.writeString(this.realmGet$recordTime());
        dest.writeString(this.realmGet$filePath());
        dest.writeByte((byte) (this.realmGet$isShowCheck() ? 1 : 0));
        dest.writeByte((byte) (this.realmGet$isChecked() ? 1 : 0));
        dest.writeByte((byte) (this.realmGet$isShuping() ? 1 : 0));
        dest.writeString(this.realmGet$fileSize());
        dest.writeString(this.realmGet$thumbImg());
        dest.writeLong(this.realmGet$duration());
        dest.writeLong(this.saveSecond);
        dest.writeInt(this.realmGet$width());
        dest.writeInt(this.realmGet$height());
        dest.writeByte((byte) (this.realmGet$isRecord() ? 1 : 0));
        dest.writeInt(this.realmGet$recordType());
    }

    /**
     * Rebuilds a model from a parcel in exactly the order writeToParcel used, and any non-zero
     * byte is restored as true. The result is an unmanaged instance, so changes to it do not reach
     * the database unless it is copied back.
     */
    protected RecordVideoModel(Parcel in) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        this.realmSet$id(in.readString());
        this.realmSet$saveTime(in.readString());
        this.realmSet$title(in.readString());
        this.realmSet$content(in.readString());
        this.realmSet$recordTime(in.readString());
        this.realmSet$filePath(in.readString());
        this.realmSet$isShowCheck(in.readByte() != 0);
        this.realmSet$isChecked(in.readByte() != 0);
        this.realmSet$isShuping(in.readByte() != 0);
        this.realmSet$fileSize(in.readString());
        this.realmSet$thumbImg(in.readString());
        this.realmSet$duration(in.readLong());
        this.saveSecond = in.readLong();
        this.realmSet$width(in.readInt());
        this.realmSet$height(in.readInt());
        this.realmSet$isRecord(in.readByte() != 0);
        this.realmSet$recordType(in.readInt());
    }

    /**
     * Parcel uses this to rebuild single models and to allocate arrays of the requested size,
     * whose elements start as null.
     */
    public static final Parcelable.Creator<RecordVideoModel> CREATOR = new Parcelable.Creator<RecordVideoModel>() {
        @Override
        public RecordVideoModel createFromParcel(Parcel source) {
            return new RecordVideoModel(source);
        }

        @Override
        public RecordVideoModel[] newArray(int size) {
            return new RecordVideoModel[size];
        }
    };

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
