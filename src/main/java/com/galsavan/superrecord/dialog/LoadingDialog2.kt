/*
 * Builds a loading dialog through a nested builder: the Builder keeps the message text, whether it
 * is shown and the two cancel flags, and build() inflates the loading layout, applies those
 * settings to a new dialog themed with the loading style and returns it without showing it. Each
 * build() call makes a new view and dialog, so one Builder can produce several dialogs.
 */
package com.galsavan.superrecord.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.galsavan.superrecord.R

class LoadingDialog2(context: Context, themeResId: Int) : Dialog(context, themeResId) {
    class Builder(private val context : Context) {
        /**
         *  弹窗显示的内容
         */
        private var message: String ="加载中..."
        /**
         * 是否显示内容
         */
        private var showMessage: Boolean = true
        /**
         *  是否可以手动取消
         */
        private var cancelable:  Boolean = true
        /**
         * 是否点击外部可以取消
         */
        private var canceledOnTouchOutside : Boolean = false

        fun setCanceledOnTouchOutside(isCancelOutside:Boolean) = apply{
            canceledOnTouchOutside = isCancelOutside
        }

        fun setCancelable(isCancelable:Boolean)= apply{
            cancelable = isCancelable
        }

        fun setMessage( message:String) = apply{
            this.message = message
        }

        fun setShowMessage( isShowMessage:Boolean) = apply{
            showMessage = isShowMessage
        }

        /**
         * The layout is inflated with a null parent, so the root's layout parameters from the XML
         * are not applied before setContentView attaches it.
         */
        @SuppressLint("InflateParams")
        fun build(): LoadingDialog2{
            //加载弹窗布局View
            val view = LayoutInflater.from(context).inflate(R.layout.dialog_load, null)
            //创建加载对话框
            val loadingDialog = LoadingDialog2(context, R.style.LoadingDialogStyle)
            val tvMsg = view.findViewById<TextView>(R.id.tv_loading)
            if (showMessage){
                tvMsg.text = message
            }else{
                // GONE removes the text view from the layout, so any text given to setMessage is
                // not shown.
                tvMsg.visibility = View.GONE
            }
            loadingDialog.setContentView(view)
            loadingDialog.setCancelable(cancelable)
            loadingDialog.setCanceledOnTouchOutside(canceledOnTouchOutside)
            return loadingDialog
        }
    }
}
