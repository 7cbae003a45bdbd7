package ir.dorravo.analytics.messaging

import com.squareup.moshi.JsonClass
import ir.dorravo.internal.messaging.message.SystemEvent

/** Tells the server the custom user id; a null identity deletes it. */
@JsonClass(generateAdapter = true)
class Identify(@JvmField val identity: String? = null) : SystemEvent("identify")
