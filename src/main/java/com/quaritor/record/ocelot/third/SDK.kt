/*
 * Lists supported third-party SDKs, with only WX defined.
 */
package com.quaritor.record.ocelot.third

enum class SDK {
   WX
}
