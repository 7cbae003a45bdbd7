/*
 * Runs delayed tasks on a scheduled thread pool and logs any exception a finished task threw,
 * tagged with the stored name. Scheduled tasks keep their exceptions inside a Future, so
 * afterExecute reads them back from it.
 */
package ir.dorravo.executor

import ir.dorravo.MetrixUnhandledException
import ir.dorravo.internal.log.Mlog
import ir.dorravo.utils.common.Time
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

class NamedScheduledExecutor(name: String, poolSize: Int = 1) : ScheduledThreadPoolExecutor(poolSize) {

    val threadName: String = name

    fun scheduleDelayed(delay: Time, action: () -> Unit) {
        // The returned future is dropped, but a failure still reaches afterExecute.
        super.schedule({ action() }, delay.toMillis(), TimeUnit.MILLISECONDS)
    }

    @Suppress("InstanceOfCheckForException")
    override fun afterExecute(runnable: Runnable, e: Throwable?) {
        super.afterExecute(runnable, e)
        var throwable = e
        // Scheduled tasks are wrapped in futures, so e stays null and the exception is only
        // reachable through get().
        if (throwable == null && runnable is Future<*>) {
            try {
                // Calling get() only after isDone keeps it from blocking, and cancelled tasks are
                // skipped.
                if (runnable.isDone) runnable.get()
            } catch (ce: CancellationException) {
                // Ignore
            } catch (ee: ExecutionException) {
                throwable = ee.cause
            } catch (ie: InterruptedException) {
                Thread.currentThread().interrupt() // Ignore/reset
            }
        }

        // Report errors thrown by executed tasks
        if (throwable != null) {
            Mlog.wtf("Metrix", "Unhandled exception occurred in Metrix SDK", MetrixUnhandledException(throwable), "Thread" to threadName)
        }
    }
}
