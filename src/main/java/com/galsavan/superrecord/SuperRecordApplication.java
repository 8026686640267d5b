/*
 * Sets up app-wide singletons and libraries for every process of the app. attachBaseContext stores
 * the instance and gives OcelotSdk the base context before onCreate. onCreate then separates
 * WebView data for non-main processes, initializes device, foreground, Ocelot and toast helpers,
 * and runs initApp only when AppPrefs.getFirst returns false. initApp brings up crash reporting,
 * ads, the video player config, Realm with its migration and the payment API. Orientation changes
 * update Constants.isOritationVertical and are broadcast.
 */
package com.galsavan.superrecord;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.multidex.MultiDexApplication;

import com.galsavan.dkplayer.AndroidMediaPlayerFactory;
import com.galsavan.dkplayer.VideoViewConfig;
import com.galsavan.dkplayer.VideoViewManager;
import com.galsavan.superrecord.data.AppPrefs;
import com.galsavan.superrecord.pay.WxPayHelper;
import com.galsavan.superrecord.service.RecordWindowService;
import com.galsavan.superrecord.toast.ToastUtils;
import com.galsavan.superrecord.utils.AppContextUtil;
import com.galsavan.superrecord.utils.Constants;
import com.galsavan.superrecord.utils.DeviceUtil;
import com.galsavan.superrecord.utils.ForegroundCallbacks;
import com.quaritor.ads.AdsManager;
import com.quaritor.ads.UnitIds;
import com.quaritor.ads.callback.ActionCallback;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.tencent.bugly.crashreport.CrashReport;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;
import com.xm.xmcommon.XMParam;
import com.xyz.ocelot.OcelotSdk;
import com.xyz.ocelot.util.ProcessUtil;

import app.sdk.ocelot.adapter.OcelotAdapter;
import io.realm.Realm;
import io.realm.RealmConfiguration;

public final class SuperRecordApplication extends MultiDexApplication {
    /**
     * Assigned in attachBaseContext, so getInstance returns null only before the framework
     * attaches the application.
     */
    private static SuperRecordApplication instance;

    public static SuperRecordApplication getInstance() {
        return SuperRecordApplication.instance;
    }

    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private static Rect screenRect;

    static {
        // Set in a static initializer, so these default header and footer creators are in place
        // once the class loads, ahead of any SmartRefreshLayout created later.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) ->
                new ClassicsHeader(context));
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) ->
                new ClassicsFooter(context));
    }

    public static RecordWindowService recordWindowService = null;

    private void initAds() {
        // The init result only reaches the log, so a failed ads init does not stop the rest of
        // initApp.
        AdsManager.getInstance().initSdk(this, UnitIds.TOKEN_PRIMARY, UnitIds.TOKEN_SECONDARY, false, false, new ActionCallback() {
            @Override
            public void onSuccess() {
                Log.d("ads", "top on sdk init successful!");
            }

            @Override
            public void onFail(String desc) {
                Log.e("ads", "top on sdk init fail:" + desc);
            }
        });
    }

    private void initCrashReport() {
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
        // Device id, model and channel are taken from XMParam, so crash reports carry that
        // library's identifiers.
        strategy.setDeviceID(XMParam.getDeviceId());
        strategy.setDeviceModel(XMParam.getDevice());
        strategy.setAppChannel(XMParam.getCleanAppQid());
        // With BuildConfig.DEBUG false, the device is not flagged for development and the crash
        // SDK runs in non-debug mode.
        CrashReport.setIsDevelopmentDevice(this, BuildConfig.DEBUG);
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", BuildConfig.DEBUG, strategy);
    }


    private void initWechat() {
        WxPayHelper.initApi(this, APP_ID);
    }

    public void noop() {

    }

    private void initRealm() {
        Realm.init(this);
        // schemaVersion 14 must equal the last step RecordVideoMigration handles. A database still
        // at 12 or 13 is migrated when Realm opens it with this configuration.
        RealmConfiguration config = new RealmConfiguration
                .Builder().name("superrecord.realm").schemaVersion(14)
                .migration(new RecordVideoMigration())//数据升级
                .build();

        // Realm.init has to run before the builder is used. After this line,
        // Realm.getDefaultInstance opens superrecord.realm with the migration above.
        Realm.setDefaultConfiguration(config);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        SuperRecordApplication.instance = this;
        // attachBaseContext runs before onCreate, so the SDK holds a context before the preInit
        // call there.
        OcelotSdk.INSTANCE.initWithContext(base);
    }

    public void initApp() {
        initCrashReport();
        initAds();
        // Each initApp run resets the stored storage total to 0.
        AppPrefs.setStorageTotal(this, 0L);
        VideoViewConfig config = VideoViewConfig.newBuilder()
                .setLogEnabled(false)
                .setPlayerFactory(AndroidMediaPlayerFactory.create())
                .build();
        VideoViewManager.setConfig(config);

        AppContextUtil.init(this);

        ZXingLibrary.initDisplayOpinion(this);
        // Realm is configured only through initApp, so there is no default configuration while
        // AppPrefs.getFirst returns true.
        initRealm();
        initWechat();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any orientation other than landscape, including portrait or undefined, counts as
        // vertical.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Constants.isOritationVertical = false;
        } else {
            Constants.isOritationVertical = true;
        }
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The flag is updated before the broadcast, so receivers of change_orientation that read
        // Constants.isOritationVertical see the new value.
        intent.setAction("change_orientation");
        sendBroadcast(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        //非主进程使用单独的WebView数据目录
        String processName = ProcessUtil.getProcessName(this);
        // From API 28, processes may not share a WebView data directory, so every process whose
        // name differs from the package name gets its own process name as the suffix.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !getPackageName().equals(processName)) {
            WebView.setDataDirectorySuffix(processName);
        }
        DeviceUtil.init(this);
        ForegroundCallbacks.init(this);
        OcelotSdk.INSTANCE.preInit(this, new OcelotAdapter());
        ToastUtils.init(this);
        // When AppPrefs.getFirst returns true, initApp is skipped here, leaving crash reporting,
        // ads, the player config, Realm and the payment API uninitialized until initApp is called
        // elsewhere.
        if (!AppPrefs.getFirst(this)) {
            initApp();
        }

    }
}
