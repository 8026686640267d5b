/*
 * Base implementation whose login is empty, so neither callback ever runs.
 */
package com.quaritor.record.ocelot.third

import java.util.HashMap

open class SDKFunction : ISDKFunction {
    override fun login(success: (HashMap<String, String>) -> Unit, error: () -> Unit) {

    }
}
