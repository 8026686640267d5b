/*
 * Initialises the XM common and log libraries in two phases gated on stored user consent. preInit
 * sets up QID storage, pre-initialises XMCommon with a built config, and runs full init only if
 * the agree flag is set. agreeAndInit runs full init at once and sets that flag for later
 * launches.
 */
package com.xyz.ocelot

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.util.Log

import com.xm.xmcommon.XMCommonConfig
import com.xm.xmcommon.XMCommonManager
import com.xm.xmcommon.business.mdid.XMJLibraryHelper
import com.xm.xmcommon.interfaces.IOaidInitListener
import com.xm.xmlog.XMLogManager
import com.xyz.ocelot.data.QidManager

object OcelotSdk {

    /**
     * lateinit: reading it before initWithContext has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var appContext: Context

    fun initWithContext(context: Context) {
        XMJLibraryHelper.initEntry(context)
        appContext = context
    }

    fun agreeAndInit(context: Context) {
        //初始化xmcommon
        XMCommonManager.getInstance().init()
        //初始化xmlog
        XMLogManager.getInstance().init()

        // Stores consent in the "xmcore" preferences; preInit reads this flag to run full init on
        // later launches.
        val sp = context.getSharedPreferences("xmcore", Context.MODE_PRIVATE)
        sp.edit().putBoolean("agree", true).apply()
    }

    fun preInit(
        application: Application,
        customParams: OcelotCustomParams
    ) {
        // QidManager is initialised before getCleanAppQid is read in the config builder just
        // below.
        QidManager.init(application)
        val config = XMCommonConfig.Builder()
            //添加唯一App ID
            .setAppTypeId("YOUR_APP_TYPE_ID")
            //添加QID
            .setAppQid(QidManager.getCleanAppQid())
            //设置运行环境 true测试 false正式
            .setTest(false)
            //添加开发者自定义参数
            .setCustomParams(customParams)
            // 日志模块是否开启
            .setLogEnable(false)
            .setOaidInitListener(OaidErrorLogger)
            .build()
        // XMCommonManager.preInit runs on every call, before the consent check.
        XMCommonManager.getInstance().preInit(application, config)
        val sp = application.getSharedPreferences("xmcore", Context.MODE_PRIVATE)
        val agreed = sp.getBoolean("agree", false)
        // A false flag, including a missing key on first launch, leaves only pre-init done until
        // agreeAndInit runs.
        if (agreed) {
            //初始化xmcommon
            XMCommonManager.getInstance().init()
            //初始化xmlog
            XMLogManager.getInstance().init()
        }
    }

    /**
     * Only logs OAID init errors at debug level under tag xmlog; the error is not rethrown.
     */
    private object OaidErrorLogger : IOaidInitListener {
        @SuppressLint("LogNotTimber")
        override fun onError(errorMsg: String?) {
            Log.d("xmlog", "oaid onError:$errorMsg ")
        }
    }

}
