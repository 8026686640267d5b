/*
 * A bound service that gives clients a direct reference to itself through LocalBinder, so they can
 * call its window methods. Each public method delegates to FloatWindowHelper with this service as
 * context. showing methods first check that the same window is not already up, and the floating
 * menu also requires overlay permission. When the service is destroyed, every window it managed is
 * removed.
 */
package com.galsavan.superrecord.service;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Binder;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.galsavan.superrecord.bean.ScreenCaptureModel;
import com.galsavan.superrecord.capture2.FloatWindowHelper;
import com.galsavan.superrecord.permission.OverlayPermission;
import com.galsavan.superrecord.utils.DeviceUtils;
import com.galsavan.superrecord.view.FloatingCircularMenuService;

public class RecordWindowService extends Service
{

    @Override
    @Nullable
    public IBinder onBind(Intent intent)
    {
        // Each bind returns a new LocalBinder, and each binder's getService returns this same
        // service instance.
        return new LocalBinder();
    }

    public class LocalBinder extends Binder
    {
        public RecordWindowService getService()
        {
            return RecordWindowService.this;
        }
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Windows are removed when the service ends, so none outlive it.
        FloatWindowHelper.removeAllWindows(this);
    }

    @Override
    public boolean onUnbind(Intent intent)
    {
        return super.onUnbind(intent);
    }

    public void startWindow(){
        // This check keeps repeated calls from stacking duplicate windows.
        if (!FloatWindowHelper.isWindowShowing()){
            FloatWindowHelper.showWindow(this);
        }
    }

    public void processScreenshot(Bitmap fileBitmap, ScreenCaptureModel model) {
        if (!FloatWindowHelper.isScreenshotShowing()){
            FloatWindowHelper.showScreenshot(this,fileBitmap,model);
        }
    }
    public void showFloatingMenu(Rect rect){
        // The menu is shown only with overlay permission and only while
        // FloatingCircularMenuService is not running, so the two menus never appear together.
        if (OverlayPermission.hasPermission(this) && !DeviceUtils.isServiceRunning(this, FloatingCircularMenuService.class.getName())){
            FloatWindowHelper.showFloatingMenu(this,rect);
        }
    }
    public void hideWindow() {
        FloatWindowHelper.hideWindow(this);
    }

    public void cancelWindow() {
        FloatWindowHelper.cancelWindow(this);
    }

    public void showMessage(String mess) {
        FloatWindowHelper.showMessage(this,mess);
    }
    private Activity activity;

}
