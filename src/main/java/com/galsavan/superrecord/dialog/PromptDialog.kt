/*
 * Shows a prompt dialog fragment with a title, content text, an optional negative button and a
 * progress bar, and reports which button was pressed. newInstance stores the texts in the
 * arguments bundle. When init() runs, it finds the views first and then reads that bundle and the
 * gravity, negative-button and outside-cancel settings, so those setters only count if called
 * before then. A click on either button passes a boolean to OnPromptListener and dismisses the
 * dialog, while the back key is consumed so it does not close it.
 */
package com.galsavan.superrecord.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import com.galsavan.superrecord.R
import com.galsavan.superrecord.base.BaseDialog

@SuppressLint("NonConstantResourceId")
class PromptDialog : BaseDialog(),View.OnClickListener {
    /**
     * 内容区域
     */
    private var contentText :TextView? = null
    /**
     * 标题
     */
    private var titleText :TextView? = null
    /**
     * 确认按钮
     */
    private var positiveButton :Button? = null
    /**
     * 取消按钮
     */
    private var negativeButton :Button? = null
    /**
     * 按钮中间横线
     */
    private var lineView :View? = null
    /**
     * 进度条
     */
    private var progressBar :ProgressBar? = null
    /**
     * 提示框事件回调
     */
    private var onPromptListener: OnPromptListener? = null
    /**
     * 内容区域重点方向
     */
    private var contentGravity = Gravity.LEFT
    /**
     * 是否显示取消按钮
     */
    private var showNegativeButton = true
    /**
     * 是否点击空白区域消失
     */
    private var canceledOutside =true


    override fun getLayoutId(): Int {
       return R.layout.dialog_prompt
    }

    /**
     * Order matters: initData writes into the views, which stay null until initViews has looked
     * them up.
     */
    override fun init() {
       initViews()
       initData()
    }

    private fun initViews(){
        titleText = findViewById(R.id.tv_title)
        contentText = findViewById(R.id.tv_content)
        positiveButton = findViewById(R.id.btn_positive)
        negativeButton = findViewById(R.id.btn_negative)
        lineView = findViewById(R.id.vi_line)
        progressBar = findViewById(R.id.progress_bar)
        negativeButton?.setOnClickListener(this)
        positiveButton?.setOnClickListener(this)
    }

    private fun initData(){
        val bundle = arguments
        // The arguments bundle must exist, as newInstance sets it; the !! throws for a fragment
        // created otherwise. A null or empty title hides the title view.
        bindTitle(bundle!!.getString("title"))
        contentText?.text = bundle.getString("content")
        setNegativeText(bundle.getString("negative"))
        setPositiveText(bundle.getString("positive"))
        // These three settings are read only here, so calling their setters after init leaves the
        // shown dialog unchanged.
        contentText!!.gravity = contentGravity
        negativeButton!!.visibility = if (showNegativeButton) View.VISIBLE else View.GONE
        lineView!!.visibility = if (showNegativeButton) View.VISIBLE else View.GONE
        setCanceledOnTouchOutside(canceledOutside)
    }

    private fun setNegativeText(negativeStr :String?){
        // A null or empty label leaves the button's layout text in place.
        if (!TextUtils.isEmpty(negativeStr))negativeButton?.text = negativeStr
    }

    private fun setPositiveText(positiveStr :String?){
        if (!TextUtils.isEmpty(positiveStr))positiveButton?.text = positiveStr
    }

    companion object Factory {
        fun newInstance(title :String?,content :String,negativeStr : String?,positiveStr :String?):PromptDialog{
            val promptDialog = PromptDialog()
            val bundle = Bundle()
            bundle.putString("title", title)
            bundle.putString("content", content)
            bundle.putString("negative", negativeStr)
            bundle.putString("positive", positiveStr)
            promptDialog.arguments = bundle
            return promptDialog
        }
    }

    fun setCanceledOutside(canceledOutside: Boolean) {
        this.canceledOutside = canceledOutside
    }

    fun updateProgress(progress : Int){
        // Replaces the content text with the progress, e.g. 40 gives "进度: 40", and sets the bar to
        // 40, which a default ProgressBar measures against a maximum of 100.
        contentText?.text = String.format("进度: %s", progress)
        progressBar?.progress = progress
    }

    fun setContentGravity(gravity: Int) {
        this.contentGravity = gravity
    }

    fun setShowNegativeButton(hasNegativeButton: Boolean) {
        this.showNegativeButton = hasNegativeButton
    }

    override fun onClick(view: View) {
        // Only the positive button reports true; any other clicked view, which here is the
        // negative button, reports false.
        if (view.id == R.id.btn_positive){
            onPromptListener?.onChoice(true)
        }else{
            onPromptListener?.onChoice(false)
        }
        // Dismissing while allowing state loss lets a click that lands after the state was saved
        // close the dialog without an exception.
        dismissAllowingStateLoss()
    }

    override fun onResume() {
        super.onResume()
        //拦截返回键按下事件，返回键不关闭弹窗
        view!!.isFocusableInTouchMode = true
        // Focus is requested so the root view receives the key events that BackKeyListener
        // handles.
        view!!.requestFocus()
        view!!.setOnKeyListener(BackKeyListener)
    }

    private object BackKeyListener : View.OnKeyListener {
        override fun onKey(v: View?, keyCode: Int, event: KeyEvent): Boolean {
            // Consumes only the back key's down event; the up event and every other key fall
            // through.
            return event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun setLineView(lineView: View?) {
        this.lineView = lineView
    }

    fun setProgressBar(progressBar: ProgressBar?) {
        this.progressBar = progressBar
    }

    fun setOnPromptListener(onPromptListener: OnPromptListener?) {
        this.onPromptListener = onPromptListener
    }

    /**
     * Public so the title can change later; before initViews the title view is null and the call
     * does nothing.
     */
    fun bindTitle(title :String?){
        if (!TextUtils.isEmpty(title)){
            titleText?.visibility = View.VISIBLE
            titleText?.text = title

        }else{
            titleText?.visibility = View.GONE
        }
    }

    /**
     * 接口回调
     */
    interface OnPromptListener {
        fun onChoice(isPositive: Boolean)
    }

    fun getNegativeButton(): Button? {
        return negativeButton
    }

    fun getPositiveButton(): Button? {
        return positiveButton
    }

    fun getLineView(): View? {
        return lineView
    }

    fun getProgressBar(): ProgressBar? {
        return progressBar
    }

    fun getContentText(): TextView? {
        return contentText
    }

    fun getTitleText(): TextView? {
        return titleText
    }

    /**
     * Replacing a button here does not register this class as its click listener, since that
     * happens only in initViews.
     */
    fun setNegativeButton(negativeButton: Button?) {
        this.negativeButton = negativeButton
    }

    fun setPositiveButton(positiveButton: Button?) {
        this.positiveButton = positiveButton
    }

    fun setContentText(contentText: TextView?) {
        this.contentText = contentText
    }

    fun setTitleText(titleText: TextView?) {
        this.titleText = titleText
    }

}
