package ir.dorravo.executor

/** The SDK's own thread: timers, messaging work and tasks all run on it. */
@JvmField
val sdkExecutor = NamedScheduledExecutor("sdk")
