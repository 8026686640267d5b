/*
 * Shows a start screen whose record button opens a consent dialog that cannot be cancelled, and
 * only the dialog's accept button leads into the app. The dialog body and a short detail line are
 * built as spannable text. In both, each agreement title is a blue, clickable span that opens an
 * in-app web page only when the network is available. Accepting runs enterApp, which initialises
 * the SDK, clears the first-run flag, initialises the application, opens the main screen and
 * finishes this one. Declining only dismisses the dialog, so the user stays here and can tap the
 * button again to get a fresh dialog.
 */
package com.galsavan.superrecord.activity

import android.content.Intent
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView

import com.galsavan.superrecord.R
import com.galsavan.superrecord.SuperRecordApplication
import com.galsavan.superrecord.base.BaseActivity
import com.galsavan.superrecord.data.AppPrefs
import com.galsavan.superrecord.dialog.PrivacyAgreeDialog
import com.galsavan.superrecord.toast.ToastUtils
import com.galsavan.superrecord.toast.style.BlackToastStyle
import com.galsavan.superrecord.utils.DeviceUtils
import com.galsavan.superrecord.utils.Utils
import com.xyz.ocelot.OcelotSdk

class VisitorModelActivity : BaseActivity() {

    /**
     * Nullable because it is assigned in init, not at construction.
     */
    private var startRecordView: ImageView? = null

    override fun init() {
        setWhiteStatus()
        startRecordView = findViewById(R.id.start_record)
        // The listener is attached only when the layout really contains the view, so a missing id
        // leaves the button inert instead of crashing.
        if (startRecordView != null) {
            startRecordView!!.setOnClickListener { showAgreementDialog() }
        }
    }

    override fun getLayout(): Int {
        return R.layout.ac_visitor_model
    }

    /**
     * 启动并同意协议
     */
    private fun enterApp() {
        // The SDK consent call comes first, then the first-run flag is stored, then the
        // application is initialised. finish() removes this screen, so pressing back from the main
        // screen does not return here.
        OcelotSdk.agreeAndInit(this)
        AppPrefs.setFirst(this, false)
        SuperRecordApplication.getInstance().initApp()
        startActivity(Intent(this, MainNewActivity::class.java))
        finish()
    }

    private fun createLinkSpan(title: String, url: String): ClickableSpan {
        return object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Without a network the link shows a toast and stops. The toast style is set again
                // on every tap before show.
                if (!DeviceUtils.isNetworkAvailable(this@VisitorModelActivity)) {
                    ToastUtils.setStyle(BlackToastStyle())
                    ToastUtils.show("请检查网络状态！")
                    return
                }
                H5WebActivity.start(this@VisitorModelActivity, title, url)
            }

            override fun updateDrawState(ds: TextPaint) {
                // super applies the default link colour and underline, and the next two lines then
                // override both.
                super.updateDrawState(ds)
                ds.color = resources.getColor(R.color.text_blue)
                ds.isUnderlineText = false
            }
        }
    }

    private fun showAgreementDialog() {
        val dialog = PrivacyAgreeDialog(this)
        dialog.setTitleText("用户协议和隐私政策提示")
        // With both flags off, back presses and outside touches are ignored, so only the two
        // buttons can close the dialog.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)

        val content = SpannableStringBuilder().apply {
            append(
                String.format(
                    "        感谢您选择%1\$sApp！\n",
                    getString(R.string.app_name)
                )
            )
            append("        我们非常重视您的个人信息和隐私保护。为更好地保障您的个人权益，在使用产品前，请您认真阅读")
            // 用户协议
            val start2 = length
            append("《用户服务协议》")
            val end1 = length
            setSpan(createLinkSpan("用户服务协议", "https://docs.example/html/fileadmin/agreement.html?title=示例应用&subject=示例公司"), start2, end1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // The plain colour span is applied alongside the clickable span over the same range.
            setSpan(ForegroundColorSpan(resources.getColor(R.color.text_blue)), start2, end1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            append("、")
            // 隐私政策
            val start = length
            append("《隐私政策》")
            val end = length
            setSpan(createLinkSpan("隐私政策", "https://docs.example/html/fileadmin/conceal.html?title=示例应用&subject=示例公司"), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(ForegroundColorSpan(resources.getColor(R.color.text_blue)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            append("的全部内容。\n")
            append("        如果您是未满14周岁的未成年人，请通知您的监护人共同阅读我们的")
            // 儿童个人信息保护协议
            val start1 = length
            append("《儿童个人信息保护协议》")
            val end2 = length
            setSpan(createLinkSpan("儿童个人信息保护协议", "https://docs.example/html/fileadmin/personal_information.html?title=示例应用&subject=示例公司"), start1, end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(ForegroundColorSpan(resources.getColor(R.color.text_blue)), start1, end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            append("，并在您使用我们产品、提交个人信息之前，务必需要他们的同意和知道\n")
            append(
                String.format(
                    "        %1\$s将在下列需要的场景下申请并使用如下权限：\n",
                    getString(R.string.app_name)
                )
            )

            // trimIndent drops the blank first and last lines and the shared indentation, leaving
            // "-item；\n". So each permission line ends with one newline and, unlike earlier
            // paragraphs, has no leading spaces.
            append(
                """
                        -设备权限：用于保证您的账号安全，实现安全风控的目的；
                
                """.trimIndent()
            )

            append(
                """
                        -相机权限：用于录屏功能；
                
                """.trimIndent()
            )

            append(
                """
                        -麦克风权限：用于录屏功能；
                
                """.trimIndent()
            )

            append(
                """
                        -存储权限：用于编辑和保存录屏产生的视频文件；
                
                """.trimIndent()
            )

            append(
                """
                        同意并接受全部条款后，开始使用我们的产品和服务。若选择不同意，将无法进入。
                
                """.trimIndent()
            )
        }
        dialog.setContent(content)

        // A separate builder with new span objects for the same three links, so the detail line
        // can be shown apart from the body.
        val detail = SpannableStringBuilder().apply {
            append("点击查看：")
            // 用户协议
            val start1 = length
            append("《用户服务协议》")
            val end1 = length
            setSpan(createLinkSpan("用户服务协议", "https://docs.example/html/fileadmin/agreement.html?title=示例应用&subject=示例公司"), start1, end1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(ForegroundColorSpan(resources.getColor(R.color.text_blue)), start1, end1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            append("、")
            // 隐私政策
            val start2 = length
            append("《隐私政策》")
            val end2 = length
            setSpan(createLinkSpan("隐私政策", "https://docs.example/html/fileadmin/conceal.html?title=示例应用&subject=示例公司"), start2, end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(ForegroundColorSpan(resources.getColor(R.color.text_blue)), start2, end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            append("和")
            // 儿童个人信息保护协议
            val start3 = length
            append("《儿童个人信息保护协议》")
            val end3 = length
            setSpan(createLinkSpan("儿童个人信息保护协议", "https://docs.example/html/fileadmin/personal_information.html?title=示例应用&subject=示例公司"), start3, end3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(ForegroundColorSpan(resources.getColor(R.color.text_blue)), start3, end3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            append("。")
        }
        dialog.setPolicyDetail(detail)

        // Declining does nothing beyond closing the dialog. Nothing is stored and the SDK is not
        // initialised.
        dialog.setBottomButton("不同意", DismissClickListener(dialog))
        dialog.setTopButton("已阅读并同意", View.OnClickListener {
            // A tap that Utils.isFastClick flags is ignored, so a repeated tap cannot run enterApp
            // a second time.
            if (Utils.isFastClick()) return@OnClickListener
            // The dialog is dismissed before enterApp finishes the activity that owns it.
            dialog.dismiss()
            enterApp()
        })
        dialog.show()
    }

    /**
     * A nested, not inner, class, so it holds only the dialog and no reference to the activity.
     */
    internal class DismissClickListener(private val dialog: PrivacyAgreeDialog) : View.OnClickListener {
        override fun onClick(view: View?) {
            dialog.dismiss()
        }
    }
}
