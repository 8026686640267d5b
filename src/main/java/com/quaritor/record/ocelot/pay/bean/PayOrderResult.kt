/*
 * Serializable response envelope with the same shape as OrderResult, but its payload is PayData.
 */
package com.quaritor.record.ocelot.pay.bean

import java.io.Serializable

data class PayOrderResult(
    var code: String,
    var msg: String,
    var success: Boolean,
    var data: PayData
): Serializable
