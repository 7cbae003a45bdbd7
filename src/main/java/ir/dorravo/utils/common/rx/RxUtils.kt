/*
 * Wraps a subscriber so that an Exception it throws is logged instead of escaping emit and
 * skipping the later subscribers; an Error still propagates.
 */
package ir.dorravo.utils.common.rx

import ir.dorravo.internal.log.Mlog

/** Subscribes onNext, logging under the given tags what it throws. */
fun <T> Stream<T>.justDo(vararg errorLogTags: String, onNext: (T) -> Unit) {
    subscribe {
        try {
            onNext(it)
        } catch (e: Exception) {
            Mlog.error(errorLogTags.firstOrNull() ?: "Stream", "Unhandled error in stream", e, "Tags" to errorLogTags.toList())
        }
    }
}
