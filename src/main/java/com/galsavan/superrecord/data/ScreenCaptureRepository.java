/*
 * Stores screenshot records as ScreenCaptureModel rows in the default Realm: lookups copy results
 * out before the instance is closed, and saving writes in a transaction and then posts 407 on
 * RxBus. createScreenCapture builds a fresh model from a file path and saves it through
 * saveScreenCapture.
 */
package com.galsavan.superrecord.data;

import com.galsavan.superrecord.bean.ScreenCaptureModel;
import com.galsavan.superrecord.utils.RxBus;

import io.realm.Realm;
import io.realm.RealmResults;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.UUID;

public class ScreenCaptureRepository {

    /**
     * Returns a detached copy of the first row with this exact title, or null when none matches.
     */
    public static ScreenCaptureModel findScreenCaptureByTitle(String title) {
        ScreenCaptureModel screenCaptureModel = null;
        Realm realm = Realm.getDefaultInstance();
        RealmResults<ScreenCaptureModel> screenCaptureModelResults = realm.where(ScreenCaptureModel.class)
                .equalTo("title",
                        title).findAll();
        List<ScreenCaptureModel> screenCaptureModelArrayList = realm.copyFromRealm(screenCaptureModelResults);
        if(screenCaptureModelArrayList!=null&&screenCaptureModelArrayList.size()>0){
            screenCaptureModel = screenCaptureModelArrayList.get(0);
        }
        realm.close();
        return screenCaptureModel;
    }

    /**
     * 添加截图状态
     */
    public static void saveScreenCapture(ScreenCaptureModel model) {
        Realm realm = Realm.getDefaultInstance();
        // copyToRealmOrUpdate replaces a row with the same primary key instead of failing.
        realm.executeTransaction(transactionRealm ->  transactionRealm.copyToRealmOrUpdate(model));
        realm.close();

        // 通知数据已变化
        RxBus.getInstance().post(407);
    }

    /**
     * 创建截图
     */
    public static void createScreenCapture(String filePath) {
        ScreenCaptureModel scanRecordModel = new ScreenCaptureModel();
        scanRecordModel.setId(UUID.randomUUID().toString());
        scanRecordModel.setFilePath(filePath);
        scanRecordModel.setCollect(false);
        // One clock reading feeds both the numeric saveTimeL and the formatted saveTime, so the
        // two describe the same instant. The title is the text between the last slash and the last
        // dot; a path with no dot throws before saving.
        long currentTimeMillis = System.currentTimeMillis();
        scanRecordModel.setSaveTimeL(currentTimeMillis);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
        scanRecordModel.setSaveTime(sdf.format(currentTimeMillis)); // 转化一个时间戳为： 年-月-日 小时:分:秒
        //从完整名称中将文件名解析出来
        scanRecordModel.setTitle(filePath.substring(filePath.lastIndexOf("/") + 1, filePath.lastIndexOf(".")));

        scanRecordModel.setChecked(false);
        scanRecordModel.setCollect(false);
        scanRecordModel.setShowCheck(false);

        saveScreenCapture(scanRecordModel);
    }
}
