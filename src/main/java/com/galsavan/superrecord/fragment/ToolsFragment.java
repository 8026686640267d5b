/*
 * Runs the tools tab inside MainNewActivity. It sizes a placeholder view to the status bar height
 * and loads a banner ad unless the user is a VIP. Tapping the tool entry asks FfmpegCommander to
 * load its binary and opens VideoPublishSelectActivity with isCompress set. It subscribes to
 * Integer events on RxBus and cancels that in onDestroy. lazyLoad is empty, so all setup happens
 * in initAllMemberViews.
 */
package com.galsavan.superrecord.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.VipStatusChecker;
import com.galsavan.superrecord.activity.MainNewActivity;
import com.galsavan.superrecord.activity.VideoPublishSelectActivity;
import com.galsavan.superrecord.base.BaseLoadLazyFragment;
import com.galsavan.superrecord.compose.FfmpegCommander;
import com.galsavan.superrecord.data.AppPrefs;
import com.galsavan.superrecord.toast.ToastUtils;
import com.galsavan.superrecord.utils.RxBus;
import com.galsavan.superrecord.utils.Utils;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.quaritor.ads.AdsManager;
import com.quaritor.ads.AdsResult;
import com.quaritor.ads.UnitIds;
import com.quaritor.ads.callback.DataCallback;
import com.quaritor.ads.view.AdDisplay;

import rx.Subscription;

public class ToolsFragment extends BaseLoadLazyFragment {
    public static String XHXDEBUG_TAG = "XHXDEBUG";
    private View placeholderView;
    private RelativeLayout toolLayout;
    private FrameLayout adContainer;
    private Subscription subscription;
    private com.tbruyelle.rxpermissions2.RxPermissions permissionClient;
    private boolean isLoggedIn;
    private String watermarkPackage = "com.galsavan.watermark";
    private String apkUrl = "http://screen.example/app%2F2.0.2_202_1_guangfang_sign.apk";

    /**
     * Skips VIP users. The banner is requested at the screen width minus 38 dp, with a height of
     * 75/300 of that width. For example, 1080 px less 114 px (38 dp at 3x) gives 966 px wide and
     * 241 px high.
     */
    private void loadAd() {
        if (VipStatusChecker.INSTANCE.isVip(requireContext()))
            return;
        int dip2px = Utils.dip2px(requireContext(), 109);
        int screenWidth = Utils.getScreenWidth(requireContext()) - Utils.dip2px(requireContext(), 38);
        AdsManager.getInstance().loadBanner(requireActivity(), adContainer, UnitIds.BANNER, "", 5000L, screenWidth, (int) ((screenWidth * 75.0f) / 300.0f), null, new DataCallback<AdDisplay>() {
            @Override
            public void onSuccess(AdsResult<AdDisplay> adsResult) {
                AdDisplay adDisplay = adsResult.result;
                // The callback may arrive after the fragment is detached, so the container is set
                // to 109 dp and the ad shown only while isAdded() holds.
                if (adDisplay != null && isAdded()) {
                    adContainer.getLayoutParams().height = dip2px;
                    adDisplay.show(requireActivity(), adContainer, "");
                }
            }

            @Override
            public void onFail(String str, String str2) {

            }
        });
    }

    /**
     * Must run after rootView exists. loadAd and adjustStatusBarPadding both need the views found
     * just above.
     */
    private void initViews() {
        placeholderView = rootView.findViewById(R.id.tttt);
        toolLayout = rootView.findViewById(R.id.tool_2ry);
        adContainer = rootView.findViewById(R.id.ad_ry);

        loadAd();

        adjustStatusBarPadding();

        toolLayout.setOnClickListener(this::onToolClick);

        // Received events produce no effect here; the handle is kept so onDestroy can cancel it.
        subscription = RxBus.getInstance().toObservable(Integer.class)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .unsubscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(event -> event.intValue());
    }

    /**
     * Starts loading the ffmpeg binary and opens the picker at once without waiting for it; a load
     * failure only shows a toast.
     */
    private void onToolClick(View v) {

        loadEditorComponent();

        Intent intent = new Intent(getActivity(), VideoPublishSelectActivity.class);
        intent.putExtra("isCompress", true);
        startActivity(intent);
    }

    private void loadEditorComponent() {

        FfmpegCommander.initialize(new LoadBinaryResponseHandler() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure() {
                ToastUtils.show("剪辑组件加载失败！");
            }
        });
    }

    boolean needsUpdate = true;

    /**
     * needsUpdate becomes false only when the ad state is 0 and the stored first version equals
     * the installed version code; every other combination sets it true.
     */
    private void checkUpdate() {

        if (AppPrefs.getAdState(getActivity()) == 0)
            if (AppPrefs.getFirstVersion(getActivity()) == Utils.getVersionCode(getActivity())) {
                needsUpdate = false;
            } else {
                needsUpdate = true;
            }
        else
            needsUpdate = true;
    }

    // 将占位 View 的高度设为状态栏高度
    private void adjustStatusBarPadding() {
        // Both casts require the host to be MainNewActivity and the placeholder's layout params to
        // be LinearLayout params; otherwise they throw ClassCastException.
        MainNewActivity ma = (MainNewActivity) getActivity();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) placeholderView.getLayoutParams();
        layoutParams.height = ma.getStatusBarHeight();
        placeholderView.setLayoutParams(layoutParams);
    }


    @Override
    protected void lazyLoad() {

    }

    @Override
    public void initAllMemberViews(Bundle savedInstanceState) {
        // Fills the base class's context field with the host activity before the views are built.
        context = getActivity();
        initViews();
    }

    @Override
    public void onDestroy() {
        // The bus subscription is cancelled at fragment destruction, not when the view goes away.
        if (subscription != null)
            subscription.unsubscribe();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_tools;
    }
}
