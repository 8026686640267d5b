/*
 * Serializable response envelope carrying a status code, message, success flag and a Commodity
 * payload.
 */
package com.quaritor.record.ocelot.pay.bean

import java.io.Serializable

data class OrderResult(
    var code: String,
    var msg: String,
    var success: Boolean,
    var data: Commodity
): Serializable
