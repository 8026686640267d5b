/*
 * Stores screen recordings as RecordVideoModel rows in the default Realm and keeps the files on
 * disk and the system media index in step with them. Every method opens its own Realm instance and
 * closes it before returning, so query results are copied out with copyFromRealm, or checked,
 * while the instance is still open. Creating a record probes the video with MediaPlayer for size,
 * duration and dimensions, then goes through saveRecord, which writes inside a transaction and
 * then posts 407 on RxBus. Deletion removes the thumbnail, optionally the video and its album
 * entry, then the matching rows; renaming moves the file, updates the media store and saves again.
 */
package com.galsavan.superrecord.data;

import android.content.ContentResolver;
import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.galsavan.superrecord.SuperRecordApplication;
import com.galsavan.superrecord.bean.RecordVideoModel;
import com.galsavan.superrecord.bean.WorkModel;
import com.galsavan.superrecord.toast.ToastUtils;
import com.galsavan.superrecord.toast.style.BlackToastStyle;
import com.galsavan.superrecord.utils.AlbumNotifyUtil;
import com.galsavan.superrecord.utils.RxBus;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

public class RecordRepository {

    /**
     * 根据ID删除录屏
     */
    public static void deleteRecordById(ContentResolver ContentResolver,
                                        RecordVideoModel recordVideoModel, boolean deleteDataResource){
        //删除缩略图
        if (!TextUtils.isEmpty(recordVideoModel.getThumbImg())) {
            // The thumbnail goes whenever a path is set, whatever deleteDataResource says; the
            // result of delete() is not checked, so a delete that fails leaves the file and the
            // method carries on.
            File imgFile=new File(recordVideoModel.getThumbImg());
            if(imgFile.exists()){
                imgFile.delete();
            }
        }
        //删除文件
        if(deleteDataResource){
            // The video file and its album entry are touched only when deleteDataResource is true;
            // with false, only the thumbnail and the database row are removed and the video stays
            // on disk.
            if (!TextUtils.isEmpty(recordVideoModel.getFilePath())) {
                File videoFile=new File(recordVideoModel.getFilePath());
                if(videoFile.exists()){
                    videoFile.delete();

                    // The album entry is removed only when the video file existed;
                    // deleteAlbumInSystemDB receives a WorkModel of type 0 carrying the same path.
                    WorkModel workModel = new WorkModel();
                    workModel.setType(0);
                    workModel.setPath(recordVideoModel.getFilePath());

                    AlbumNotifyUtil.deleteAlbumInSystemDB(SuperRecordApplication.getInstance(), workModel);
                }
            }
        }

        // The row is matched on id, so it is deleted even when no file was found; an id with no
        // row makes deleteAllFromRealm remove nothing.
        Realm realm = Realm.getDefaultInstance();
        RealmResults<RecordVideoModel> result = realm.where(RecordVideoModel.class)
                .equalTo("id", recordVideoModel.getId()).findAll();
        // The results were fetched from this same instance, which is closed only after the
        // transaction ends, so the lambda can delete through them.
        realm.executeTransaction((realmObj) -> result.deleteAllFromRealm());
        realm.close();
    }

    /**
     * 根据地址删除录屏
     */
    public static void deleteRecordByPath(ContentResolver ContentResolver,
                                          RecordVideoModel recordVideoModel, boolean deleteDataResource){
        //删除缩略图
        if (!TextUtils.isEmpty(recordVideoModel.getThumbImg())) {
            File imgFile=new File(recordVideoModel.getThumbImg());
            if(imgFile.exists()){
                imgFile.delete();
            }
        }
        //删除文件
        if(deleteDataResource){
            if (!TextUtils.isEmpty(recordVideoModel.getFilePath())) {
                File videoFile=new File(recordVideoModel.getFilePath());
                if(videoFile.exists()){
                    videoFile.delete();

                    WorkModel workModel = new WorkModel();
                    workModel.setType(0);
                    workModel.setPath(recordVideoModel.getFilePath());

                    AlbumNotifyUtil.deleteAlbumInSystemDB(SuperRecordApplication.getInstance(), workModel);
                }
            }
        }

        Realm realm = Realm.getDefaultInstance();
        // Unlike deleteRecordById, this removes every row whose filePath equals the model's path,
        // so several rows for one file all go at once.
        RealmResults<RecordVideoModel> result = realm.where(RecordVideoModel.class)
                .equalTo("filePath", recordVideoModel.getFilePath()).findAll();
        realm.executeTransaction((realmObj) -> result.deleteAllFromRealm());
        realm.close();
    }

    /**
     * 加载所有数据
     */
    public static List<RecordVideoModel> loadAllRecords() {
        Realm realm = Realm.getDefaultInstance();

        RealmResults<RecordVideoModel> resutKo = realm.where(RecordVideoModel.class).findAll();
        // copyFromRealm detaches the sorted rows so the list stays readable after close(). Sorting
        // the saveTime string newest first matches time order because formatDateTime writes
        // zero-padded yyyy-MM-dd HH:mm:ss.
        List<RecordVideoModel> requestModelList = realm.copyFromRealm(resutKo.sort("saveTime", Sort.DESCENDING));
        realm.close();
        return requestModelList;
    }


    /**
     * 加载最近的三条数据
     */
    public static List<RecordVideoModel> loadRecentRecords() {
        Realm realm = Realm.getDefaultInstance();

        RealmResults<RecordVideoModel> resutKo = realm.where(RecordVideoModel.class).findAll();
        // Same query and order as loadAllRecords; fewer than four rows are returned as they are,
        // and an empty table yields an empty list.
        List<RecordVideoModel> requestModelList = realm.copyFromRealm(resutKo.sort("saveTime", Sort.DESCENDING));
        if(requestModelList!=null&&requestModelList.size()>3){
            // subList returns a view over the detached copy, so the caller gets at most three
            // elements backed by that list.
            requestModelList = requestModelList.subList(0,3);
        }
        realm.close();
        return requestModelList;
    }

    /**
     * Returns a detached copy of the first row with this exact filePath, or null when none
     * matches; no sort decides which duplicate comes first.
     */
    public static RecordVideoModel findRecordByPath(String scanPath) {
        RecordVideoModel recordVideoModel = null;
        Realm realm = Realm.getDefaultInstance();
        RealmResults<RecordVideoModel> recordVideoModelResults = realm.where(RecordVideoModel.class)
                .equalTo("filePath",
                        scanPath).findAll();
        List<RecordVideoModel> recordVideoModelList = realm.copyFromRealm(recordVideoModelResults);
        if(recordVideoModelList!=null&&recordVideoModelList.size()>0){
            recordVideoModel = recordVideoModelList.get(0);
        }
        realm.close();
        return recordVideoModel;
    }

    /**
     * Returns a detached copy of the first row with this exact title, or null; renameRecord uses
     * it to refuse a title that is already taken.
     */
    public static RecordVideoModel findRecordByTitle(String title) {
        RecordVideoModel recordVideoModel = null;
        Realm realm = Realm.getDefaultInstance();
        RealmResults<RecordVideoModel> recordVideoModelResults = realm.where(RecordVideoModel.class)
                .equalTo("title",
                        title).findAll();
        List<RecordVideoModel> recordVideoModelList = realm.copyFromRealm(recordVideoModelResults);
        if(recordVideoModelList!=null&&recordVideoModelList.size()>0){
            recordVideoModel = recordVideoModelList.get(0);
        }
        realm.close();
        return recordVideoModel;
    }

    /**
     * 添加数据
     */
    public static void saveRecord(RecordVideoModel model) {
        Realm realm = Realm.getDefaultInstance();
        // copyToRealmOrUpdate matches on the primary key and overwrites an existing row instead of
        // failing, so saving an edited model, as renameRecord does, replaces it in place.
        realm.executeTransaction(transactionRealm ->  transactionRealm.copyToRealmOrUpdate(model));
        realm.close();

        // 通知数据已变化
        RxBus.getInstance().post(407);
    }

    /**
     * 添加数据
     */
    public static void saveRecords(List<RecordVideoModel> modelList) {
        Realm realm = Realm.getDefaultInstance();
        // The whole list is written in one transaction, then a single 407 event is posted rather
        // than one per model.
        realm.executeTransaction(transactionRealm ->  transactionRealm.copyToRealmOrUpdate(modelList));
        realm.close();

        // 通知数据已变化
        RxBus.getInstance().post(407);
    }

    public static boolean existsByPath(String scanPath) {
        boolean result = false;
        Realm realm = Realm.getDefaultInstance();
        // The results stay managed, so emptiness must be read before close(); after closing they
        // can no longer be queried.
        List<RecordVideoModel> recordVideoModelList = realm.where(RecordVideoModel.class)
                .equalTo("filePath",
                        scanPath).findAll();

        if(recordVideoModelList!=null&&!recordVideoModelList.isEmpty()){
            result = true;
        }
        realm.close();

        return result;
    }

    /**
     * 重命名录屏文件
     */
    public static boolean renameRecord(Context context, RecordVideoModel recordVideoModel, String newName) {
        //对文件重命名
        String oldName = recordVideoModel.getFilePath();

        // The new path keeps the old directory and extension: /sdcard/rec/a.mp4 with newName b
        // becomes /sdcard/rec/b.mp4. A path with no dot gives index -1, and substring(-1) throws
        // StringIndexOutOfBoundsException.
        int nLastIndex = oldName.lastIndexOf(File.separator);

        int index = oldName.lastIndexOf(".");

        //新的文件地址
        String newFileName = oldName.substring(0, nLastIndex + 1) + newName + oldName.substring(index);

        File old_f = new File(recordVideoModel.getFilePath());
        File new_f = new File(newFileName);

        if (new_f.exists()) { //重名，直接提示
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show("文件名已存在，请重命名！");
            return false;
        }

        //查重，查到也给提示
        RecordVideoModel model = RecordRepository.findRecordByTitle(newName);
        // Both checks run before renameTo, so a refused name leaves the file and the row
        // unchanged; the title check refuses a name held by any row, whatever its folder.
        if (model != null) {
            ToastUtils.setStyle(new BlackToastStyle());
            ToastUtils.show("文件名已存在，请重命名！");
            return false;
        }

        // When the rename fails, the model is not changed and nothing is saved, so the row still
        // points at the old path.
        if (!old_f.renameTo(new_f)) {
            return false;
        }

        //更新数据库
        recordVideoModel.setTitle(newName);
        // The model changes only after the move succeeded, so the stored path names the file as it
        // now is.
        recordVideoModel.setFilePath(newFileName);

        // updateMediaStore acts only on all-digit ids; ids made by createRecord are UUID strings
        // with hyphens, so for those only the Realm row is updated, through saveRecord, which also
        // posts 407.
        RecordUtils.updateMediaStore(context.getContentResolver(), recordVideoModel);
        RecordRepository.saveRecord(recordVideoModel);

        return true;
    }

    /**
     * 创建录屏
     */
    public static RecordVideoModel createRecord(String filePath,boolean isRecord,int recordType) {
        // Delegates with isUpload set to false.
        return createRecordWithUpload(filePath,isRecord,false,recordType);
    }

    public static RecordVideoModel createRecordWithUpload(String filePath,boolean isRecord,boolean isUpload,int recordType) {
        RecordVideoModel scanRecordModel = new RecordVideoModel();
        // Each call gets a new random UUID as id, so creating twice for one path adds two rows
        // rather than updating one.
        scanRecordModel.setId(UUID.randomUUID().toString());
        scanRecordModel.setFilePath(filePath);
        // saveTime is the local-time string loadAllRecords sorts on. The title below is the text
        // between the last slash and the last dot: /sdcard/rec/a.b.mp4 gives a.b, while a path
        // with no dot throws before anything is saved.
        scanRecordModel.setSaveTime(RecordUtils.formatDateTime(System.currentTimeMillis()));
        //从完整名称中将文件名解析出来
        scanRecordModel.setTitle(filePath.substring(filePath.lastIndexOf("/") + 1, filePath.lastIndexOf(".")));

        File file = new File(filePath);
        // A missing file has length 0, which formatFileSize returns as 0B.
        scanRecordModel.setFileSize(RecordUtils.formatFileSize(file.length()));

        scanRecordModel.setRecord(isRecord);

        //设置视频属性
        MediaPlayer mp = new MediaPlayer();
        // prepare() reads the duration in ms and the frame size; when it throws IOException the
        // player is still released and duration, width and height keep the model's default values.
        try {
            mp.setDataSource(filePath);
            mp.prepare();

            scanRecordModel.setDuration(mp.getDuration());
            scanRecordModel.setWidth(mp.getVideoWidth());
            scanRecordModel.setHeight(mp.getVideoHeight());

            //获取视频时长
            scanRecordModel.setRecordTime(RecordUtils.formatTimeOfDay(mp.getDuration()));

            mp.release();
        } catch (IOException e) {
            mp.release();
            e.printStackTrace();
        }

        scanRecordModel.setChecked(false);
        scanRecordModel.setShowCheck(false);

        // Orientation is taken from the probed size: 720 wide by 1280 high sets it true, while a
        // square frame sets it false.
        scanRecordModel.setShuping(scanRecordModel.getHeight() > scanRecordModel.getWidth());
        scanRecordModel.setRecordType(recordType);

        // saveRecord persists the model and posts 407; the same in-memory model is returned to the
        // caller.
        saveRecord(scanRecordModel);
        return scanRecordModel;
    }

    /**
     * 创建录屏
     */
    public static RecordVideoModel createRecordWithThumb(String filePath,String thumbImg,boolean isRecord,int recordType) {
        // Delegates with isUpload set to false and the given thumbnail path.
        return createRecordWithThumbAndUpload(filePath,thumbImg,isRecord,false,recordType);
    }

    public static RecordVideoModel createRecordWithThumbAndUpload(String filePath,String thumbImg,boolean isRecord,boolean isUpload,int recordType) {
        RecordVideoModel scanRecordModel = new RecordVideoModel();
        scanRecordModel.setId(UUID.randomUUID().toString());
        scanRecordModel.setFilePath(filePath);
        scanRecordModel.setSaveTime(RecordUtils.formatDateTime(System.currentTimeMillis()));
        //从完整名称中将文件名解析出来
        try {
            // Here the title ends at the last .mp4; for /x/clip.mov lastIndexOf returns -1,
            // substring throws, and the catch stores the whole path /x/clip.mov as the title.
            scanRecordModel.setTitle(filePath.substring(filePath.lastIndexOf("/") + 1, filePath.lastIndexOf(".mp4")));
        }catch (Exception e){
            scanRecordModel.setTitle(filePath);
            e.printStackTrace();
        }

        File file = new File(filePath);
        scanRecordModel.setFileSize(RecordUtils.formatFileSize(file.length()));

        scanRecordModel.setRecord(isRecord);
        // The delete methods later remove this thumbnail file whenever the path is set.
        scanRecordModel.setThumbImg(thumbImg);

        //设置视频属性
        MediaPlayer mp = new MediaPlayer();
        // Same probing as createRecordWithUpload: only IOException is caught, and the player is
        // released on both paths.
        try {
            mp.setDataSource(filePath);
            mp.prepare();

            scanRecordModel.setDuration(mp.getDuration());
            scanRecordModel.setWidth(mp.getVideoWidth());
            scanRecordModel.setHeight(mp.getVideoHeight());

            //获取视频时长
            scanRecordModel.setRecordTime(RecordUtils.formatTimeOfDay(mp.getDuration()));

            mp.release();
        } catch (IOException e) {
            mp.release();
            e.printStackTrace();
        }

        scanRecordModel.setChecked(false);
        scanRecordModel.setShowCheck(false);

        scanRecordModel.setShuping(scanRecordModel.getHeight() > scanRecordModel.getWidth());
        scanRecordModel.setRecordType(recordType);

        // Persists the model and posts 407 before returning it.
        saveRecord(scanRecordModel);

        return scanRecordModel;
    }

}
