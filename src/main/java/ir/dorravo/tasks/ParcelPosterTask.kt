/*
 * A task kind whose attempt hands one parcel send to the core component's dispatcher. It passes
 * the app's package name, the engine flavor and the TaskResult, so the dispatcher reports the
 * outcome. The companion is the TaskOptions that TaskScheduler uses.
 */
package ir.dorravo.tasks

import ir.dorravo.di.CoreComponent
import ir.dorravo.internal.MetrixInternals
import ir.dorravo.internal.task.MetrixTask
import ir.dorravo.internal.task.TaskOptions
import ir.dorravo.internal.task.TaskResult
import ir.dorravo.utils.common.Time
import ir.dorravo.utils.common.seconds
import worker.Data

/** Posts the pending messages in a parcel. */
class ParcelPosterTask(inputData: Data, runAttemptCount: Int) : MetrixTask(inputData, runAttemptCount) {
    override fun perform(result: TaskResult) {
        // Without a core component there is nothing to send with, so the attempt fails at once
        // instead of asking to retry.
        val core = MetrixInternals.INSTANCE.getComponent(CoreComponent::class.java) ?: return result.failure()
        core.parcelDispatcher().sendParcel(
            core.context().packageName,
            core.engineRegistry().getEngineFlavor(),
            result,
        )
    }

    companion object Options : TaskOptions {
        /**
         * A getter, so each read looks up the component afresh. It is null while no component
         * exists, which makes the defaults of 5 attempts and 30 seconds apply.
         */
        private val config get() = MetrixInternals.INSTANCE.getComponent(CoreComponent::class.java)?.metrixConfig()

        override fun newTask(inputData: Data, runAttemptCount: Int) = ParcelPosterTask(inputData, runAttemptCount)

        override fun getMaxAttemptsCount(): Int = config?.getInteger("parcelPostMaxAttempts", 5) ?: 5

        override fun getRetryDelay(): Time = config?.getTime("parcelPostRetryDelay", seconds(30L)) ?: seconds(30L)
    }
}
