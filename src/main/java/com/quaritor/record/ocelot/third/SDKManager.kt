package com.quaritor.record.ocelot.third

import android.content.Context
import kotlin.reflect.full.memberFunctions

object SDKManager : SDKController {

    private var instance: ISDKFunction? = null


    override fun init(context: Context, sdk: SDK) {

    }

    override fun check(context: Context, sdk: SDK) {
        if (instance == null)
            init(context, sdk)
    }

    // Looks up the member function named like the requested Function and calls it via reflection
    override fun function(context: Context, func: Function, sdk: SDK) {
        check(context, sdk)
        instance!!
            .javaClass
            .kotlin
            .memberFunctions
            .firstOrNull {
                it.name == func.name
            }?.call(instance)
    }
}
