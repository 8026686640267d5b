/*
 * Static helpers that put images on ImageViews. setBack loads a URL through Glide with a blur
 * transformation and sets the result as a view's background, falling back to a bundled drawable if
 * the load fails. setLevelImage and setTaskImage map an integer level or a short string key to a
 * bundled mipmap resource. No state is shared between calls, so each method works on its own.
 */
package com.galsavan.superrecord.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.galsavan.superrecord.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

public class GlideUtils {

    /**
     * submit(width, height) sizes the request without binding it to the view, so the image reaches
     * the view only through the listener below.
     */
    public static void setBack(Context context, final ImageView imageView, String url, int width, int height){

        Glide.with(context)
                .load(url)
                .apply(RequestOptions.bitmapTransform(new BlurTransformation(context)))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                        // On failure the bundled drawable is set right away, and returning false
                        // lets Glide carry on with its usual failure handling.
                        imageView.setBackground(context.getResources().getDrawable(R.drawable.bg_mine));
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(final Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                        // View.post queues the change on the view's message queue, so it runs on
                        // the thread that owns the view; returning true tells Glide the listener
                        // has consumed the resource.
                        imageView.post(() -> imageView.setBackground(drawable));
                        return true;
                    }
                }).submit(width,height);
    }

    public static void setLevelImage(ImageView view, int level){
        // Levels 1 to 10 each map to their own icon. Any other value, such as 0, -3 or 11, falls
        // to the default and shows the level-1 icon.
        switch (level){
            case 1:
                view.setImageResource(R.mipmap.lv1);
                break;
            case 2:
                view.setImageResource(R.mipmap.lv2);
                break;
            case 3:
                view.setImageResource(R.mipmap.lv3);
                break;
            case 4:
                view.setImageResource(R.mipmap.lv4);
                break;
            case 5:
                view.setImageResource(R.mipmap.lv5);
                break;
            case 6:
                view.setImageResource(R.mipmap.lv6);
                break;
            case 7:
                view.setImageResource(R.mipmap.lv7);
                break;
            case 8:
                view.setImageResource(R.mipmap.lv8);
                break;
            case 9:
                view.setImageResource(R.mipmap.lv9);
                break;
            case 10:
                view.setImageResource(R.mipmap.lv10);
                break;
            default:
                view.setImageResource(R.mipmap.lv1);
                break;
        }
    }

    public static void setTaskImage(ImageView view, String name){
        // A switch on a String calls hashCode first, so a null name throws NullPointerException.
        // Matching is exact and case-sensitive.
        switch (name){
            case "pl":
                view.setImageResource(R.mipmap.icon_pinglun);
                break;
            case "fb":
                view.setImageResource(R.mipmap.icon_push);
                break;
            case "dz":
                view.setImageResource(R.mipmap.icon_dianzan);
                break;
            case "gz":
                view.setImageResource(R.mipmap.icon_guanzhu);
                break;
            case "sj":
               view.setImageResource(R.mipmap.icon_phone);
                break;
            case "jianji":
                view.setImageResource(R.mipmap.icon_edit);
                break;
            case "tx":
                view.setImageResource(R.mipmap.icon_head);
                break;
            case "nc":
                view.setImageResource(R.mipmap.icon_nick);
                break;
            case "jj":
                view.setImageResource(R.mipmap.icon_info);
                break;
            case "fx":
                view.setImageResource(R.mipmap.icon_share);
                break;
            case "lp":
                view.setImageResource(R.mipmap.icon_record);
                break;
            case "yq":
                view.setImageResource(R.mipmap.icon_inv);
                break;
            case "kgg":
                view.setImageResource(R.mipmap.task_ad);
                break;
            // An unknown key leaves whatever image the view already shows.
            default:
                break;
        }
    }

}
