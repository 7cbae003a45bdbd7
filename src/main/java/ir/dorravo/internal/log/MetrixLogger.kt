/*
 * Each level method formats the message with its key: value pairs and passes it to the matching
 * android.util.Log call. aggregate merges bursts under one key: the first call in a window
 * schedules a task on the SDK executor, and later calls only record their time. That task removes
 * the entry, lets fill set the message and data, and logs a single warning. Mlog is the shared
 * instance.
 */
package ir.dorravo.internal.log

import android.util.Log
import ir.dorravo.executor.sdkExecutor
import ir.dorravo.utils.common.Time
import ir.dorravo.utils.common.nowMillis

/** Writes the SDK's logs, with their data pairs, to android.util.Log. */
open class MetrixLogger {
    private val aggregates = mutableMapOf<String, AggregatedLogItem>()

    fun trace(tag: String, message: String, vararg data: Pair<String, Any?>) {
        Log.v(tag, format(message, data))
    }

    fun debug(tag: String, message: String, vararg data: Pair<String, Any?>) {
        Log.d(tag, format(message, data))
    }

    fun info(tag: String, message: String, vararg data: Pair<String, Any?>) {
        Log.i(tag, format(message, data))
    }

    fun warn(tag: String, message: String, throwable: Throwable?, vararg data: Pair<String, Any?>) {
        Log.w(tag, format(message, data), throwable)
    }

    fun error(tag: String, message: String, throwable: Throwable?, vararg data: Pair<String, Any?>) {
        Log.e(tag, format(message, data), throwable)
    }

    fun error(tag: String, throwable: Throwable, vararg data: Pair<String, Any?>) {
        // Uses the throwable's message as the text, or its toString when the message is null.
        Log.e(tag, format(throwable.message ?: throwable.toString(), data), throwable)
    }

    fun wtf(tag: String, message: String, throwable: Throwable?, vararg data: Pair<String, Any?>) {
        Log.wtf(tag, format(message, data), throwable)
    }

    /**
     * Merges the logs made under one key within the window into one entry; when the window ends,
     * fill builds that entry and it is logged once as a warning.
     */
    fun aggregate(tag: String, key: String, window: Time, fill: AggregatedLogItem.() -> Any?) {
        // The first call for a key creates the item and goes on to schedule; a call while the item
        // exists only appends its time and returns, so each window has one task.
        synchronized(aggregates) {
            aggregates[key]?.let { it.logs.add(nowMillis()); return }
            aggregates[key] = AggregatedLogItem().apply { logs.add(nowMillis()) }
        }
        sdkExecutor.scheduleDelayed(window) {
            // The entry is removed under the lock before fill runs, so a call arriving from now on
            // starts a new window.
            val item = synchronized(aggregates) { aggregates.remove(key) } ?: return@scheduleDelayed
            // fill runs on the SDK thread and can read logs; logs.size, for example, gives the
            // number of merged calls. If fill sets no message, the warning's text is empty.
            item.fill()
            warn(tag, item.message, null, *item.data.toTypedArray())
        }
    }

    private fun format(message: String, data: Array<out Pair<String, Any?>>): String =
        if (data.isEmpty()) message else "$message  " + data.joinToString { "${it.first}: ${it.second}" }

    /** One aggregated entry: the times of the logs merged into it, its message and data. */
    class AggregatedLogItem {
        val logs = mutableListOf<Long>()
        internal var message = ""
        internal val data = mutableListOf<Pair<String, Any?>>()

        fun message(text: String) {
            message = text
        }

        fun withData(key: String, value: Any?) {
            data.add(key to value)
        }
    }
}

object Mlog : MetrixLogger()
