/*
 * Fills a self-rendered native ad layout from the ad material and registers its views with the
 * prepare info. Each slot is filled only when the material supplies content, and otherwise hidden.
 * Views that get content are collected into one click list. The main media is scaled to the
 * container size passed in, and fixed sizes are set for the shake and choice views. Callers then
 * use the filled prepare info, which may be a fresh one if null was passed in, when rendering the
 * ad.
 */
package com.quaritor.ads.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.core.api.ATShakeViewListener;
import com.anythink.nativead.api.ATNativeImageView;
import com.anythink.nativead.api.ATNativeMaterial;
import com.anythink.nativead.api.ATNativePrepareExInfo;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.quaritor.ads.R;

import java.util.ArrayList;
import java.util.List;

public class NativeAdViewBinder {

    /**
     * 绘制自渲染布局视图
     */
    public static void bindNativeAd(Context context, ATNativeMaterial adMaterial, View selfRenderView, ATNativePrepareInfo nativePrepareInfo, int pWidth, int pHeight) {

        // Each lookup expects these ids in selfRenderView. Only shakeViewLayout is null-checked
        // later.
        TextView titleView = selfRenderView.findViewById(R.id.r6);
        TextView textView = selfRenderView.findViewById(R.id.k6);
        TextView ctaView = selfRenderView.findViewById(R.id.n6);
        TextView adFromView = selfRenderView.findViewById(R.id.l6);
        FrameLayout iconImageLayout = selfRenderView.findViewById(R.id.m6);
        FrameLayout mainImage = selfRenderView.findViewById(R.id.j6);
        ATNativeImageView adLogoView = selfRenderView.findViewById(R.id.o6);
        View closeView = selfRenderView.findViewById(R.id.i6);
        FrameLayout shakeViewLayout = selfRenderView.findViewById(R.id.q6);
        FrameLayout middleImage = selfRenderView.findViewById(R.id.p6);

        // A null prepare info is replaced locally. The caller's reference stays null, and the
        // ExInfo branch at the end is then skipped.
        if (nativePrepareInfo == null) {
            nativePrepareInfo = new ATNativePrepareInfo();
        }

        // Only views that actually receive content are added, so hidden slots never take clicks.
        List<View> clickableViews = new ArrayList<>();
        // Get ad material data, and bind view data.
        String titleText = adMaterial.getTitle();
        if (!TextUtils.isEmpty(titleText)) {
            titleView.setText(titleText);
            nativePrepareInfo.setTitleView(titleView);
            clickableViews.add(titleView);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }

        String descriptionText = adMaterial.getDescriptionText();
        if (!TextUtils.isEmpty(descriptionText)) {
            textView.setText(descriptionText);
            nativePrepareInfo.setDescView(textView);
            clickableViews.add(textView);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }

        View iconImageView = adMaterial.getAdIconView();
        String iconImageUrl = adMaterial.getIconImageUrl();
        Log.d("hotj","iconImageUrl: "+iconImageUrl);

        // The icon slot is cleared first so rebinding does not stack icons.
        iconImageLayout.removeAllViews();
        ATNativeImageView imageView = new ATNativeImageView(context);
        // A network-supplied icon view wins over loading the icon URL into the new
        // ATNativeImageView.
        if (iconImageView != null) {
            iconImageLayout.addView(iconImageView);
            nativePrepareInfo.setIconView(iconImageView);
            clickableViews.add(iconImageView);
            iconImageLayout.setVisibility(View.VISIBLE);
        } else  if (!TextUtils.isEmpty(iconImageUrl)){
            iconImageLayout.addView(imageView);
            imageView.setImage(iconImageUrl);
            nativePrepareInfo.setIconView(imageView);
            clickableViews.add(imageView);
            iconImageLayout.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE, unlike GONE elsewhere, keeps the icon's space in the layout.
            iconImageLayout.setVisibility(View.INVISIBLE);
        }

        String callToActionText = adMaterial.getCallToActionText();
        if (!TextUtils.isEmpty(callToActionText)) {
            ctaView.setText(callToActionText);
            nativePrepareInfo.setCtaView(ctaView);
            clickableViews.add(ctaView);
            ctaView.setVisibility(View.VISIBLE);
        } else {
            ctaView.setVisibility(View.GONE);
        }

        int sdkChildCount = ((ViewGroup) selfRenderView).getChildCount();
        // 取最后一个子View，结果不使用
        ((ViewGroup) selfRenderView).getChildAt(sdkChildCount - 1);

        // The media view is requested with mainImage as its container.
        View broadcastView = adMaterial.getAdMediaView(mainImage);
        // These defaults, full width and wrap height, stay in force when the material reports no
        // positive main image height.
        FrameLayout.LayoutParams viewGroupParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int mainImageHeight = adMaterial.getMainImageHeight();
        int mainImageWidth = adMaterial.getMainImageWidth();
        Log.d("hotj","bindSelfRenderView: "+mainImageWidth+","+mainImageHeight+","+pWidth+","+pHeight);

        //根据自渲染ViewGroup的实际宽高，重新设置广告内容部分的View
        if(mainImageWidth > 0 && mainImageHeight > 0  && mainImageWidth > mainImageHeight){
            viewGroupParams.width = pWidth;
            viewGroupParams.height = (mainImageHeight*pWidth)/mainImageWidth;
        }else if (mainImageHeight > 0){
            viewGroupParams.width = (mainImageWidth*pHeight)/mainImageHeight;
            viewGroupParams.height = pHeight;
        }
        // Cleared before adding so repeated binds do not accumulate media views.
        mainImage.removeAllViews();
        if (broadcastView != null) {
            // A view can have only one parent, and addView throws if it is still attached
            // elsewhere, so it is detached first.
            ViewGroup broadcastViewParent = (ViewGroup) broadcastView.getParent();
            if (broadcastViewParent != null) {
                //如果被添加到父view中了，则移除
                broadcastViewParent.removeView(broadcastView);
            }
            viewGroupParams.gravity = Gravity.CENTER;

            broadcastView.setLayoutParams(viewGroupParams);
            mainImage.addView(broadcastView);
            //播放器控件可点击，则添加到clickView list中
            clickableViews.add(broadcastView);
            mainImage.setVisibility(View.VISIBLE);
        } else {
            // The fallback static image is registered as the main image view. The media view above
            // is only made clickable.
            if (!TextUtils.isEmpty(adMaterial.getMainImageUrl())) {
                // 没有媒体View时，使用大图
                ATNativeImageView mainImageView = new ATNativeImageView(context);
                mainImageView.setImage(adMaterial.getMainImageUrl());
                mainImageView.setLayoutParams(viewGroupParams);
                mainImage.addView(mainImageView, viewGroupParams);
                nativePrepareInfo.setMainImageView(mainImageView);
                clickableViews.add(mainImageView);
                mainImage.setVisibility(View.VISIBLE);
            } else {
                mainImage.removeAllViews();
                mainImage.setVisibility(View.GONE);
            }
        }

        // A network-supplied logo view goes into middleImage. Otherwise adLogoView shows the
        // choice icon URL, then the default bitmap, or is hidden.
        View adLogoViewGroup = adMaterial.getAdLogoView();
        if (adLogoViewGroup != null) {
            middleImage.setVisibility(View.VISIBLE);
            middleImage.removeAllViews();
            middleImage.addView(adLogoViewGroup);
        } else {
            middleImage.setVisibility(View.GONE);
            String choiceIconUrl = adMaterial.getAdChoiceIconUrl();
            Bitmap defaultChoiceIconImage = adMaterial.getAdLogo();
            if (!TextUtils.isEmpty(choiceIconUrl)) {
                adLogoView.setImage(choiceIconUrl);
                nativePrepareInfo.setAdLogoView(adLogoView);
                adLogoView.setVisibility(View.VISIBLE);
            } else if (defaultChoiceIconImage != null) {
                adLogoView.setImageBitmap(defaultChoiceIconImage);
                adLogoView.setVisibility(View.VISIBLE);
            } else {
                adLogoView.setImageBitmap(null);
                adLogoView.setVisibility(View.GONE);
            }
        }

        String adFrom = adMaterial.getAdFrom();
        if (!TextUtils.isEmpty(adFrom)) {
            adFromView.setText(adFrom);
            adFromView.setVisibility(View.VISIBLE);
        } else {
            adFromView.setVisibility(View.GONE);
        }
        // Registered even when hidden for lack of text.
        nativePrepareInfo.setAdFromView(adFromView);

        // 100dp square; for example, at density 3 this is 300px each way.
        int shakeWidth = dpToPx(context, 100f);
        int shakeHeight = dpToPx(context, 100f);
        // The dismiss listener does nothing; the shake view is only added to the layout.
        View shakeView = adMaterial.getShakeView(shakeWidth, shakeHeight, new ATShakeViewListener() {
            @Override
            public void onDismiss() {

            }
        });
        // Without a shake view, the container is cleared and hidden.
        if (shakeView != null && shakeViewLayout != null) {
            shakeViewLayout.setVisibility(View.VISIBLE);
            shakeViewLayout.removeAllViews();
            FrameLayout.LayoutParams shakeViewParams = new FrameLayout.LayoutParams(shakeWidth, shakeHeight);
            shakeViewParams.gravity = Gravity.CENTER;
            shakeViewLayout.addView(shakeView, shakeViewParams);
        } else if (shakeViewLayout != null) {
            shakeViewLayout.removeAllViews();
            shakeViewLayout.setVisibility(View.GONE);
        }

        // The choice view is 40dp by 10dp, pinned to the bottom-right corner.
        FrameLayout.LayoutParams choiceViewParams = new FrameLayout.LayoutParams(dpToPx(context, 40f), dpToPx(context, 10f));
        choiceViewParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        nativePrepareInfo.setChoiceViewLayoutParams(choiceViewParams);
        //开发者用来处理点击逻辑的跳转关闭按钮View(开发者自己控制是否要响应点击)
        nativePrepareInfo.setCloseView(closeView);
        // 添加可点击的View列表添加到NativeAd内以后，view可以进行点击，否则不可点击
        nativePrepareInfo.setClickViewList(clickableViews);
        //开发者可以根据需要，对CTA按钮单独设置可点击事件
        if (nativePrepareInfo instanceof ATNativePrepareExInfo) {
            //如果nativePrepareInfo是ATNativePrepareExInfo实例，可以单独设置CTA按钮可以响应点击
            List<View> onlyCtaClick = new ArrayList<>();
            // Only the CTA is a creative-click view in this mode, even if its text was empty and
            // the view is hidden.
            onlyCtaClick.add(ctaView);
            ((ATNativePrepareExInfo) nativePrepareInfo).setCreativeClickViewList(onlyCtaClick);
        }

    }

    public static int dpToPx(Context context, float dip) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel; for example, 40dp at density 2.625 gives 105.5,
        // which truncates to 105.
        return (int) (dip * density + 0.5f);
    }
}
