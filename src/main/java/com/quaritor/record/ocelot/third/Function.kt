/*
 * Names SDK operations, with only login defined.
 */
package com.quaritor.record.ocelot.third

enum class Function {
    login
}
