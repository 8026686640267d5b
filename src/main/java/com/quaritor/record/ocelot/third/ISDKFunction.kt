/*
 * Contract for an SDK login that reports a result map or error.
 */
package com.quaritor.record.ocelot.third

import java.util.HashMap

interface ISDKFunction {
    fun login(success: (HashMap<String,String>) -> Unit,error:()->Unit)
}
