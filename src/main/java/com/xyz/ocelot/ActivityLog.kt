/*
 * Builds operations-activity log beans and hands each one to the XMLog manager. reportActivity and
 * reportRaw fill an XMActivityBean from the same six fields. reportPageClose, reportEntry and
 * reportPage fix the entry type, choose the report type and delegate to reportRaw. No state is
 * kept between calls.
 */
package com.xyz.ocelot

import com.xm.xmlog.XMLogManager
import com.xm.xmlog.bean.XMActivityBean

import kotlin.jvm.JvmOverloads

class ActivityLog {

    companion object ActivityLogger {

        private const val TYPE_SHARE = "share"
        private const val TYPE_ACT_CLICK = "actclick"

        /**
         * Entry-type values; the other private constants here fill the report-type field.
         */
        private const val TYPE_ENTRY = "entry"
        private const val TYPE_PAGE = "page"

        /**
         * The isShow flag in reportEntry and reportPage chooses between show and click; close is
         * used only by reportPageClose.
         */
        private const val TYPE_SHOW = "show"
        private const val TYPE_CLICK = "click"
        private const val TYPE_CLOSE = "close"

        /**
         * @param actentryid  运营活动ID（例：运营活动日志接入10月），必传
         * @param entrytype   运营活动入口类型或者运营活动页类型（不同业务入口填写唯一标识值，例如：首页），必传
         * @param actid       运营活动模块ID（例：领取优惠券等），非必传
         * @param subactid    运营活动子模块ID（例：长按领取优惠券等），非必传
         * @param materialid  运营活动内容ID（例：领取3日会员），非必传
         * @param type        活动上报类型（曝光，点击，分享，关闭），必传
         *                      entry 活动入口类型
         * 					    page 活动页类型
         * 					    actclick 具体运营活动上报，含活动页点击和功能模块点击。
         *                      share 具体运营活动分享上报
         */
        @JvmOverloads
        fun reportActivity(
            actentryid: String?,
            entrytype: String = TYPE_ENTRY,
            actid: String? = null,
            subactid: String? = null,
            materialid: String? = null,
            type: String = TYPE_CLICK,
        ) {
            // With its defaults, reportActivity(id) sends entrytype entry and type click; Java
            // callers get these defaults through the @JvmOverloads overloads.
            val actBean = XMActivityBean.Builder()
                //运营活动ID（例：运营活动日志接入10月），必传
                .setActentryid(actentryid)
                //运营活动入口类型或者运营活动页类型（不同业务入口填写唯一标识值，例如：首页），必传
                .setEntrytype(entrytype)
                //运营活动模块ID（例：领取优惠券等），非必传
                .setActid(actid)
                //运营活动子模块ID（例：长按领取优惠券等），非必传
                .setSubactid(subactid)
                //运营活动内容ID（例：领取3日会员），非必传
                .setMaterialid(materialid)
                //活动上报类型（曝光，点击，分享），必传
                .setType(type)
                .build()
            // The function returns Unit, so no delivery result reaches the caller.
            XMLogManager.getInstance().reportActivityLog(actBean)
        }

        /**
         * 关闭页面的埋点日志
         */
        fun reportPageClose(
            actentryid: String?,
            actid: String? = null,
            subactid: String? = null,
            materialid: String? = null,
        ) {
            // A page close differs from reportPage only in the report type: the entry type is page
            // and the type is close.
            reportRaw(actentryid, TYPE_PAGE, actid, subactid, materialid, TYPE_CLOSE)
        }

        /**
         * 运营入口
         */
        fun reportEntry(
            actentryid: String?,
            actid: String? = null,
            subactid: String? = null,
            materialid: String? = null,
            isShow: Boolean = false,
        ) {
            // isShow defaults to false, so reportEntry(id) logs an entry click; passing true logs
            // an exposure.
            val type = if (isShow) {
                TYPE_SHOW
            } else TYPE_CLICK
            reportRaw(actentryid, TYPE_ENTRY, actid, subactid, materialid, type)
        }

        /**
         * 运营页面
         */
        fun reportPage(
            actentryid: String?,
            actid: String? = null,
            subactid: String? = null,
            materialid: String? = null,
            isShow: Boolean = true,
        ) {
            // Unlike in reportEntry, isShow defaults to true here, so reportPage(id) logs a page
            // show.
            val type = if (isShow) {
                TYPE_SHOW
            } else TYPE_CLICK
            reportRaw(actentryid, TYPE_PAGE, actid, subactid, materialid, type)
        }

        /**
         * All three wrappers share this method; it matches reportActivity except for its defaults,
         * page and show, which give the same report as reportPage(id).
         */
        fun reportRaw(
            actentryid: String?,
            entrytype: String = TYPE_PAGE,
            actid: String? = null,
            subactid: String? = null,
            materialid: String? = null,
            type: String = TYPE_SHOW,
        ) {
            val actBean = XMActivityBean.Builder()
                //运营活动ID（例：运营活动日志接入10月），必传
                .setActentryid(actentryid)
                //运营活动入口类型或者运营活动页类型（不同业务入口填写唯一标识值，例如：首页），必传
                .setEntrytype(entrytype)
                //运营活动模块ID（例：领取优惠券等），非必传
                .setActid(actid)
                //运营活动子模块ID（例：长按领取优惠券等），非必传
                .setSubactid(subactid)
                //运营活动内容ID（例：领取3日会员），非必传
                .setMaterialid(materialid)
                //活动上报类型（曝光，点击，分享），必传
                .setType(type)
                .build()
            XMLogManager.getInstance().reportActivityLog(actBean)
        }

        /**
         * A const in the companion, so Java reads it as the static field
         * ActivityLog.DEFAULT_APP_ID.
         */
        const val DEFAULT_APP_ID = "1000"
    }
}
