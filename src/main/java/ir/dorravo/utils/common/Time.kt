/*
 * Holds a span or an instant as milliseconds, and the helper functions build one: seconds(30)
 * gives 30000 ms.
 */
package ir.dorravo.utils.common

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import java.util.concurrent.TimeUnit

/** A span or point of time, kept in milliseconds. */
class Time(private val millis: Long) {
    fun toMillis(): Long = millis

    /** Moshi writes a Time as its milliseconds. */
    class Adapter {
        @ToJson
        fun toJson(time: Time): Long = time.toMillis()

        @FromJson
        fun fromJson(millis: Long): Time = Time(millis)
    }
}

fun millis(value: Long): Time = Time(value)

fun seconds(value: Long): Time = Time(TimeUnit.SECONDS.toMillis(value))

/**
 * Wall-clock time, so it can jump if the device clock changes.
 */
fun nowMillis(): Long = System.currentTimeMillis()
