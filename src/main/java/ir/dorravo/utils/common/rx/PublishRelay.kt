/*
 * A minimal push stream: emit calls every subscriber in order on the emitting thread. Each
 * operator builds a new PublishRelay subscribed to its source, so a chain stays attached for as
 * long as the source exists.
 */
package ir.dorravo.utils.common.rx

import ir.dorravo.executor.sdkExecutor
import ir.dorravo.utils.common.Time
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicLong

/** A stream of items handed to every current subscriber. */
open class Stream<T> {
    /**
     * Copy-on-write, so subscribing during an emit is allowed and the emit in progress keeps its
     * snapshot.
     */
    private val subscribers = CopyOnWriteArrayList<(T) -> Unit>()

    fun subscribe(onNext: (T) -> Unit) {
        subscribers.add(onNext)
    }

    protected fun emit(item: T) {
        subscribers.forEach { it(item) }
    }

    private fun derive(step: PublishRelay<T>.(T) -> Unit): Stream<T> {
        val out = PublishRelay<T>()
        subscribe { out.step(it) }
        return out
    }

    fun filter(predicate: (T) -> Boolean): Stream<T> = derive { if (predicate(it)) accept(it) }

    /** Emits an item on the SDK thread once no newer item came for the given time. */
    fun debounce(time: Time): Stream<T> {
        val latest = AtomicLong()
        return derive { item ->
            val mine = latest.incrementAndGet()
            // Each item bumps the counter, and its delayed check emits it only if no later item
            // has bumped it since. With 200 ms, items at 0 ms and 100 ms yield only the second, at
            // 300 ms.
            sdkExecutor.scheduleDelayed(time) { if (latest.get() == mine) accept(item) }
        }
    }

    /** Emits every n-th item. */
    fun emitEvery(n: Int): Stream<T> {
        val count = AtomicLong()
        // n must not be zero, since count % 0 throws. With n = 3, the 3rd, 6th and later multiples
        // pass.
        return derive { if (count.incrementAndGet() % n == 0L) accept(it) }
    }
}

class PublishRelay<T> : Stream<T>() {
    fun accept(item: T) = emit(item)
}
