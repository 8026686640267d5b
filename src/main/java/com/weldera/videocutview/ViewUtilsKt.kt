/*
 * Small helpers that turn dp values into pixels and draw resources into bitmaps.
 */
package com.weldera.videocutview

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.os.Build

fun dp2px(context: Context, dpValue: Float): Int {
    val scale = context.resources.displayMetrics.density
    // Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 2.75 gives 27.5 +
    // 0.5, so 28.
    return (dpValue * scale + 0.5f).toInt()
}

fun loadBitmap(resources: Resources, id: Int): Bitmap {
    var bitmap: Bitmap
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        val drawable = resources.getDrawable(id)
        // The bitmap takes the drawable's intrinsic size, and the drawable is stretched to fill
        // it.
        bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888);
        val canvas = Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.width, canvas.height);
        drawable.draw(canvas);
    } else {
        // Below Lollipop the resource is decoded directly as an image file.
        bitmap = BitmapFactory.decodeResource(resources, id)
    }
    return bitmap;
}
