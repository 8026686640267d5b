/*
 * Text view that draws its text with the iconfont.ttf font from the app assets. Each constructor
 * loads the font again, stores it in a companion field shared by all instances, and then applies
 * it to itself.
 */
package com.galsavan.superrecord.view.video

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

class IconFontTextView : AppCompatTextView {

    constructor(context: Context?) : super(context!!) {
        Companion.typeface = Typeface.createFromAsset(getContext().assets, "iconfont.ttf")
        setTypeface(Companion.typeface)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs) {
        Companion.typeface = Typeface.createFromAsset(getContext().assets, "iconfont.ttf")
        setTypeface(Companion.typeface)
    }

    companion object {
        private var typeface: Typeface? = null
    }
}
