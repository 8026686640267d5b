/*
 * A base bottom sheet fragment with a custom dialog style. Once the dialog starts, it resizes the
 * sheet container to the height property, in pixels, and opens it fully expanded. Subclasses
 * change the sheet size only by overriding height.
 */
package com.galsavan.superrecord.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.DialogFragment
import com.galsavan.superrecord.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

open class BaseBottomSheetDialog : BottomSheetDialogFragment() {
    var behavior: BottomSheetBehavior<FrameLayout>? = null
    private var bottomSheet: FrameLayout? = null

    /**
     * 使用px作为高度
     */
    protected open val height: Int
        get() = resources.displayMetrics.heightPixels

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.MyDialog)
        //设置点击空白处是否关闭
        setCancelable(true)
    }

    override fun onStart() {
        super.onStart()
        // The sheet is resized in onStart because the dialog and its content exist by then, so the
        // container lookup below can find the view.
        val dialog: Dialog = getDialog()!!

        // design_bottom_sheet is the Material container that wraps the content. Its
        // CoordinatorLayout params receive the fixed height.
        bottomSheet = (dialog as BottomSheetDialog).getDelegate().findViewById<FrameLayout>(R.id.design_bottom_sheet)
        if (bottomSheet != null) {

            //设置高度充满
            val layoutParams: ViewGroup.LayoutParams = bottomSheet!!.getLayoutParams()
            val params = layoutParams as CoordinatorLayout.LayoutParams
            params.height = height
            bottomSheet!!.layoutParams = params
            behavior = BottomSheetBehavior.from(bottomSheet!!)
            if (behavior != null) {
                // A peek height equal to the full height means that even a collapsed state still
                // shows the whole sheet.
                behavior!!.setPeekHeight(height)
            }
            behavior?.setState(BottomSheetBehavior.STATE_EXPANDED)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    protected fun dp2px(context: Context, dpValue: Float): Int {
        val scale: Float = context.resources.displayMetrics.density
        // Adding 0.5 rounds to the nearest pixel before truncation. For example, 10dp at density
        // 2.75 gives 28 instead of 27.
        return (dpValue * scale + 0.5f).toInt()
    }
}
