/*
 * Two one-way gates, preInit and referrer data; SdkInitializerProvider opens both after the
 * initializers have run.
 */
package ir.dorravo.internal

/** Gates of the start: an action waiting on a gate runs now if it is open, else when it opens. */
class CoreLifecycle {
    private val preInit = Gate()
    private val referrerData = Gate()

    fun waitForPreInit(action: () -> Unit) = preInit.await(action)

    fun waitForReferrerData(action: () -> Unit) = referrerData.await(action)

    fun preInitComplete() = preInit.open()

    fun referrerDataRetrieved() = referrerData.open()

    private class Gate {
        private var opened = false
        private val waiting = mutableListOf<() -> Unit>()

        // The check and the add share the lock, so an action cannot be added after open has
        // drained the list; a ready action runs outside the lock.
        fun await(action: () -> Unit) {
            synchronized(this) {
                if (!opened) {
                    waiting.add(action)
                    return
                }
            }
            action()
        }

        fun open() {
            // Actions are copied and cleared under the lock and then run outside it, on open's
            // caller thread. A second open finds the list empty and runs nothing.
            val actions = synchronized(this) {
                opened = true
                waiting.toList().also { waiting.clear() }
            }
            actions.forEach { it() }
        }
    }
}
