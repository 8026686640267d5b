/*
 * Serializable payment details: two amount fields, order and product identifiers, product name and
 * payment content.
 */
package com.quaritor.record.ocelot.pay.bean

import java.io.Serializable

data class PayData(
    var amount: String,
    var amountCents: String,
    var orderId: String,
    var payContent: String,
    var productId: String,
    var productName: String
): Serializable
