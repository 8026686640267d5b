/*
 * Contract for initializing, checking and invoking named functions of an SDK.
 */
package com.quaritor.record.ocelot.third

import android.content.Context

interface SDKController {

    fun init(context: Context, sdk: SDK)

    fun check(context: Context, sdk: SDK)

    fun function(context: Context,name: Function,sdk: SDK)
}
