// Stand-in for the AnyThink (TopOn) SDK's ATNativeImageView: an ImageView that shows an image
// fetched from a URL on a worker thread (nothing is shown if the fetch fails).
package com.anythink.nativead.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class ATNativeImageView extends ImageView {
    private String imageUrl;

    public ATNativeImageView(Context context) {
        super(context);
    }

    public ATNativeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(String url) {
        imageUrl = url;
        if (url == null || url.isEmpty()) {
            return;
        }
        new Thread(() -> {
            Bitmap bitmap = null;
            try (InputStream in = new URL(url).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                // fetch failed: leave the view empty
            }
            Bitmap result = bitmap;
            post(() -> {
                if (result != null && url.equals(imageUrl)) {
                    setImageBitmap(result);
                }
            });
        }).start();
    }
}
