/*
 * Display contract whose show methods report outcomes through a DataCallback, with page-type and
 * default variants. The hosting page forwards its resume, pause and destroy lifecycle through this
 * contract.
 */
package com.quaritor.ads.view;

import android.app.Activity;
import android.view.ViewGroup;

import com.quaritor.ads.callback.DataCallback;

public interface AdDisplayWithCallback {

    /**
     * 显示激励广告
     */
    boolean show2(Activity activity, ViewGroup viewGroup, String pageType, DataCallback<Void> callback);

    boolean showDefault(Activity activity, ViewGroup viewGroup, final DataCallback<Void> callback);

    /**
     * 页面生命周期 - onResume
     */
    void onResume();

    /**
     * 页面生命周期 - onPause
     */
    void onPause();

    /**
     * 销毁广告
     */
    void onDestroy();
}
