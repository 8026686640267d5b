/*
 * Serializable product record holding per-store product ids, name, count, price, order id and its
 * tool bags.
 */
package com.quaritor.record.ocelot.pay.bean

import java.io.Serializable

data class Commodity(
    var appleProductId: String,
    var commodityName: String,
    var commodityNum: String,
    var huaweiProductId: String,
    var orderId: String,
    var price: String,
    var toolBags: List<ToolBag>
): Serializable
