/*
 * Implements the picture library's ImageEngine on top of Glide as one lazily created instance that
 * the picker is given through getInstance. Each method starts an asynchronous Glide request for a
 * url string into an ImageView. If building or starting that request throws, the catch block logs
 * the exception and shows the placeholder drawable instead. The two long-image loadImage overloads
 * decode to a Bitmap and, once it arrives, show it in either the plain ImageView or the
 * SubsamplingScaleImageView, depending on its size. The grid and folder methods decode at fixed
 * small sizes for thumbnails.
 */
package com.galsavan.superrecord.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.galsavan.superrecord.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.ImageViewState;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;
import com.luck.picture.lib.tools.MediaUtils;
import com.tencent.mm.opensdk.utils.Log;

/**
 * @desc: Glide加载库实例
 */
public class GlideImageLoader implements ImageEngine {

    /**
     * Shared instance, null until the first getInstance call creates it; every later call returns
     * the same object.
     */
    private static GlideImageLoader instance;

    /**
     * Private so that getInstance is the only way to obtain an engine.
     */
    private GlideImageLoader() {
    }

    public static GlideImageLoader getInstance() {
        // The unlocked check lets calls after creation skip the lock; the second check inside the
        // lock stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (GlideImageLoader.class) {
                if (instance == null) {
                    instance = new GlideImageLoader();
                }
            }
        }
        return instance;
    }

    /**
     * 加载圆角图片
     * @param context 上下文
     * @param url 资源地址
     * @param imageView 显示的View
     */
    @Override
    public void loadFolderImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        try {
            // override(180, 180) scaled by sizeMultiplier(0.5f) makes Glide decode at about 90 x
            // 90 pixels, smaller than the 200 x 200 grid thumbnail; centerCrop fills that square
            // and the placeholder shows until the bitmap arrives.
            Glide.with(context).asBitmap().load(url).override(180, 180).centerCrop().sizeMultiplier(0.5f).apply(new RequestOptions().placeholder(R.drawable.picture_image_placeholder))
                    .into(new BitmapImageViewTarget(imageView){
                        // Replaces the default bitmap display so the decoded bitmap is wrapped in
                        // a rounded drawable before it reaches the view.
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                            // The radius is in the drawable's pixels, so the same value of 8 looks
                            // smaller on denser screens.
                            circularBitmapDrawable.setCornerRadius(8);
                            imageView.setImageDrawable(circularBitmapDrawable);
                        }
                    });
        } catch (Exception e) {
            // Only exceptions thrown while the request is set up land here; failures during the
            // later asynchronous load are reported to the target and never reach this catch.
            e.printStackTrace();
            imageView.setImageResource(R.drawable.picture_image_placeholder);
        }
    }

    /**
     * 加载图片
     * @param context 上下文
     * @param url 资源地址
     * @param imageView 显示的View
     */
    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        try {
            // No size override, so Glide sizes the decode from the ImageView's own measured
            // dimensions.
            Glide.with(context).load(url).into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
            imageView.setImageResource(R.drawable.picture_image_placeholder);
        }
    }

    /**
     * 加载显示图
     * @param context 上下文
     * @param url 资源地址
     * @param imageView 显示的View
     * @param longImageView 显示长图的View
     * @param callback 加载状态回调
     */
    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView, SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
        // callback may be null and is checked before every use, but longImageView is used without
        // a check once a bitmap arrives, so callers must pass a real view.
        try {
            Glide.with(context)
                    .asBitmap()
                    .load(url)
                    .into(new ImageViewTarget<Bitmap>(imageView){
                        @Override
                        public void onLoadStarted(@Nullable Drawable placeholder) {
                            // The super call keeps ImageViewTarget's normal placeholder handling
                            // before the loading indicator is shown.
                            super.onLoadStarted(placeholder);
                            if (callback != null) {
                                callback.onShowLoading();
                            }
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            // Hides the loading indicator on failure; nothing else is shown here
                            // beyond what the super call sets.
                            super.onLoadFailed(errorDrawable);
                            if (callback != null) {
                                callback.onHideLoading();
                            }
                        }

                        @Override
                        protected void setResource(@Nullable Bitmap resource) {
                            // This is the same onHideLoading() call as the error path, and it runs
                            // before the null check, so it fires even when no bitmap arrives.
                            if (callback != null) {
                                callback.onHideLoading();
                            }
                            // A null bitmap returns early, leaving both views with their earlier
                            // visibility.
                            if (resource == null) {
                                return;
                            }
                            // The result of MediaUtils.isLongImg on the bitmap's width and height decides which
                            // view shows it. The two visibility calls below always leave exactly
                            // one of the two views visible.
                            boolean eqLongImage = MediaUtils.isLongImg(resource.getWidth(), resource.getHeight());
                            longImageView.setVisibility(eqLongImage ? View.VISIBLE : View.GONE);
                            // 长图判断
                            imageView.setVisibility(eqLongImage ? View.GONE : View.VISIBLE);
                            // Zoom, pan and quick-scale are enabled only on the long-image view,
                            // so only tall or wide images can be zoomed and panned here; a normal
                            // image goes straight into the ImageView.
                            if (eqLongImage) {
                                // 加载长图
                                longImageView.setQuickScaleEnabled(true);
                                longImageView.setZoomEnabled(true);
                                longImageView.setPanEnabled(true);
                                longImageView.setDoubleTapZoomDuration(100);
                                longImageView.setMinimumScaleType(2);
                                longImageView.setDoubleTapZoomDpi(2);
                                // The bitmap is handed over as an in-memory source together with a
                                // fixed starting view state, instead of the view loading the url
                                // itself.
                                longImageView.setImage(ImageSource.bitmap(resource), new ImageViewState(0, new PointF(0, 0), 0));
                            } else {
                                // 普通图片
                                imageView.setImageBitmap(resource);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            imageView.setImageResource(R.drawable.picture_image_placeholder);
        }
    }

    /**
     * 加载指定大小缩率图
     * @param context 上下文
     * @param url 资源地址
     * @param imageView 显示的View
     */
    @Override
    public void loadGridImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // override(200, 200) with centerCrop fills a 200 x 200 square for the picker grid,
        // cropping whatever falls outside it, and no sizeMultiplier is applied.
        try {
            Glide.with(context)
                    .load(url)
                    .override(200, 200)
                    .centerCrop()
                    .apply(new RequestOptions().placeholder(R.drawable.picture_image_placeholder))
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
            imageView.setImageResource(R.drawable.picture_image_placeholder);
        }
    }

    /**
     * 加载缩Gif
     * @param context 上下文
     * @param url 资源地址
     * @param imageView 显示的View
     */
    @Override
    public void loadAsGifImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // Writes a log line on every GIF request, before the request is built.
        Log.i("XHXDEBG", "XHXDEBUGloadAsGifImage");
        try {
            // asGif asks Glide for an animated GIF decode, so the view plays the animation instead
            // of showing a still frame.
            Glide.with(context)
                    .asGif()
                    .load(url).into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
            imageView.setImageResource(R.drawable.picture_image_placeholder);
        }
    }

    /**
     * 加载显示图
     * @param context 上下文
     * @param url 资源地址
     * @param imageView 显示的View
     * @param longImageView 显示长图的View
     */
    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView, SubsamplingScaleImageView longImageView) {
        // Uses the same long-image selection and view setup as the callback overload, but has no
        // loading hooks, so start and failure use ImageViewTarget's default behaviour.
        try {
            Glide.with(context)
                    .asBitmap()
                    .load(url)
                    .into(new ImageViewTarget<Bitmap>(imageView) {
                        @Override
                        protected void setResource(@Nullable Bitmap resource) {
                            // Returns on a null bitmap so that the size check below never
                            // dereferences null.
                            if (resource == null) {
                                return;
                            }
                            // Whatever MediaUtils.isLongImg returns for the bitmap's width and
                            // height decides the two visibility calls, which leave exactly one of
                            // the two views visible.
                            boolean eqLongImage = MediaUtils.isLongImg(resource.getWidth(), resource.getHeight());
                            longImageView.setVisibility(eqLongImage ? View.VISIBLE : View.GONE);
                            // 长图判断
                            imageView.setVisibility(eqLongImage ? View.GONE : View.VISIBLE);
                            if (eqLongImage) {
                                // 加载长图
                                longImageView.setQuickScaleEnabled(true);
                                longImageView.setZoomEnabled(true);
                                longImageView.setPanEnabled(true);
                                longImageView.setDoubleTapZoomDuration(100);
                                longImageView.setMinimumScaleType(2);
                                longImageView.setDoubleTapZoomDpi(2);
                                longImageView.setImage(ImageSource.bitmap(resource), new ImageViewState(0, new PointF(0, 0), 0));
                            } else {
                                // 普通图片
                                imageView.setImageBitmap(resource);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            imageView.setImageResource(R.drawable.picture_image_placeholder);
        }
    }
}
