/*
 * Decides membership only from the member status read from app preferences. A missing stored
 * status counts as not a member, and any other status code counts as non-member.
 */
package com.galsavan.superrecord

import android.content.Context
import com.galsavan.superrecord.bean.MemberStatus
import com.galsavan.superrecord.data.AppPrefs

object VipStatusChecker {

    // 会员状态为 1 或 5 时视为会员
    fun isVip(context: Context): Boolean {
        val memberStatus: MemberStatus? = AppPrefs.getMemberStatus(context)
        return (memberStatus != null
                && (memberStatus.status == 1
                || memberStatus.status == 5))
    }
}
