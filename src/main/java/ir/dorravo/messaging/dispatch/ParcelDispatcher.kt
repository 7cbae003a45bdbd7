/*
 * Queues outgoing messages, restores persisted ones at startup, and posts them to the network in
 * parcels. Both new and restored messages publish a PriorityEvent on a relay. The three
 * subscriptions made in setupTriggers turn these events into posting requests: IMMEDIATE requests
 * at once, WHENEVER after a quiet period or after a configured event count. requestPosting
 * schedules ParcelPosterTask, and sendParcel builds one parcel from messageStore and hands it to
 * networkCourier. onParcelSent then removes the sent messages from the store's bookkeeping.
 */
package ir.dorravo.messaging.dispatch

import com.squareup.moshi.JsonDataException

import ir.dorravo.Authentication
import ir.dorravo.UserIdProvider
import ir.dorravo.internal.CoreLifecycle
import ir.dorravo.internal.MetrixConfig
import ir.dorravo.internal.MetrixMoshi
import ir.dorravo.internal.log.Mlog
import ir.dorravo.internal.messaging.Parcel
import ir.dorravo.internal.messaging.SendPriority
import ir.dorravo.internal.messaging.message.Message
import ir.dorravo.internal.messaging.message.MessageCourier
import ir.dorravo.internal.messaging.message.MessageRestoreException
import ir.dorravo.internal.messaging.message.MessageStore
import ir.dorravo.internal.messaging.message.StoredMessage
import ir.dorravo.internal.messaging.stamp.StampRegistry
import ir.dorravo.internal.task.TaskResult
import ir.dorravo.internal.task.TaskScheduler
import ir.dorravo.messaging.sending.logging.AggregatedIgnoreLogger
import ir.dorravo.messaging.sending.logging.MessageChange
import ir.dorravo.network.NetworkCourier
import ir.dorravo.tasks.ParcelPosterTask
import ir.dorravo.utils.common.rx.PublishRelay
import ir.dorravo.utils.common.rx.justDo
import ir.dorravo.utils.common.seconds

import java.io.IOException
import java.util.UUID

class ParcelDispatcher(
    private val messageStore: MessageStore,
    private val stampRegistry: StampRegistry,
    private val networkCourier: NetworkCourier,
    private val userIdHolder: UserIdProvider,
    private val authentication: Authentication,
    private val coreLifecycle: CoreLifecycle,
    private val taskScheduler: TaskScheduler,
    private val metrixConfig: MetrixConfig,
    moshi: MetrixMoshi,
) : MessageCourier {

    /**
     * Built on first use, so the first sendParcel call creates the Parcel adapter.
     */
    private val moshiAdapter by lazy {
        moshi.adapter(Parcel::class.java)
    }

    /**
     * init calls setupTriggers before anything is published, so the subscriptions are attached
     * before the first event.
     */
    private val priorityRelay = PublishRelay<PriorityEvent>()

    companion object {
        @JvmStatic
        fun requestPosting(parcelDispatcher: ParcelDispatcher) {
            // Scheduling waits for referrer data. The sdkEnabled flag defaults to true, so a
            // missing key still lets the task be scheduled.
            parcelDispatcher.coreLifecycle.waitForReferrerData {
                if (parcelDispatcher.metrixConfig.getBoolean("sdkEnabled", true)) {
                    parcelDispatcher.taskScheduler.scheduleTask(ParcelPosterTask.Options)
                }
            }
        }

        @JvmStatic
        fun onParcelSent(parcelDispatcher: ParcelDispatcher, messages: List<Message>) {
            Mlog.info(
                "Messaging",
                "Parcel successfully sent with ${messages.size} messages. " +
                    "Types: ${messages.groupBy { it.type }.map { it.key to it.value.size }.toMap()}"
            )
            // For each sent message, records its id as removed, forgets it as known, publishes
            // Removed and lowers its type's pending count.
            messages.map {
                it.id to it.type
            }.forEach { (id: String, type: String) ->
                parcelDispatcher.messageStore.apply {
                    removedIds.add(id)
                    knownIds.remove(id)
                    changeRelay.accept(MessageChange.Removed(id))
                    // The default of 1 makes a type with no recorded count drop to 0, never -1; a
                    // count of 3 becomes 2.
                    metricCounts[type] = metricCounts.getOrElse(type) { 1 } - 1
                }
            }
        }
    }

    init {
        setupTriggers()
        coreLifecycle.waitForPreInit {
            var priority: SendPriority? = null
            try {
                // Every key in the prefs is treated as one persisted StoredMessage.
                val keys = messageStore.prefs.all.keys
                val unrecoverableKeys = mutableListOf<String>()
                val recoveredMessages = mutableListOf<StoredMessage>()
                if (keys.isNotEmpty()) {
                    // Begins at WHENEVER and is raised whenever a recovered message's priority
                    // compares greater.
                    priority = SendPriority.WHENEVER // start with lowest priority
                    for (k in keys) {
                        val json = messageStore.prefs.getString(k, "") ?: ""
                        // Blank entries are skipped without being counted as unrecoverable.
                        if (json.isBlank())
                            continue
                        val sm: StoredMessage? = try {
                            messageStore.storedMessageAdapter.fromJson(json)
                        } catch (e: Exception) {
                            // Only parse errors mark a key unrecoverable. Any other exception
                            // escapes to the outer catch, which abandons the whole restore and
                            // publishes no event.
                            if (e is IOException || e is JsonDataException) {
                                Mlog.warn("EventStore", "Unable to recover persisted message", e,
                                    "Message Data" to json
                                )
                                unrecoverableKeys.add(k)
                                null
                            } else {
                                throw e
                            }
                        }
                        if (sm == null)
                            continue
                        recoveredMessages.add(sm)
                        // Restored messages count toward the per-type cap checked in newMessage.
                        messageStore.incrementCounter(sm.message.type)
                        if (sm.priority > priority!!)
                            priority = sm.priority
                    }
                    messageStore.pendingMessages.addAll(recoveredMessages)
                    // Mark all restored messages as known
                    messageStore.knownIds.addAll(recoveredMessages.map { it.message.id })
                    Mlog.debug("EventStore",
                        "Restored ${keys.size} pending messages, will schedule with priority $priority",
                        "Message Types" to recoveredMessages.groupBy {
                            it.message.type
                        }.map {
                            it.key to it.value.size
                        }.toMap())
                    unrecoverableKeys.forEach {
                        messageStore.changeRelay.accept(MessageChange.Removed(it))
                    }
                    // When every key failed to parse, no event is sent. With three corrupt keys, 3
                    // == 3 and priority becomes null. With one blank and one corrupt key, 1 != 2,
                    // so a WHENEVER event is still sent.
                    if (unrecoverableKeys.size == keys.size)
                        priority = null
                }
            } catch (e: Exception) {
                Mlog.error("Event", MessageRestoreException("Restoring messages failed", e))
                priority = null
            }
            if (priority != null)
                priorityRelay.accept(PriorityEvent(priority))
        }
    }

    /** Keeps the message to be sent, unless too many of its type are pending already. */
    override fun newMessage(message: Message, priority: SendPriority) {
        val type = message.type
        // Caps pending messages per type, 500 by default. With 500 already pending, the 501st is
        // dropped and its log line is aggregated over 2 seconds.
        if ((messageStore.metricCounts[type] ?: 0) >= metrixConfig.getInteger("maxPendingMessagesPerType", 500)) {
            Mlog.aggregate("Messaging", "ignored $type", seconds(2L), AggregatedIgnoreLogger(message, messageStore))
            return
        }
        val storedMessage = StoredMessage(message, priority)
        messageStore.pendingMessages.add(storedMessage)
        messageStore.knownIds.add(message.id)
        messageStore.incrementCounter(type)
        MessageStore.publishIfNew(messageStore, storedMessage, false, 0, null)
        // Only accepted messages emit an event; dropped ones return before this point and trigger
        // no posting.
        priorityRelay.accept(PriorityEvent(priority))
    }

    /** Sends the stored messages in one parcel with the stamps; with none, the task is done. */
    fun sendParcel(source: String, platform: String, result: TaskResult) {
        val messages = messageStore.readMessages()
        // An empty store completes the task as a success without any network call.
        if (messages.isEmpty()) return result.success()
        // Each parcel gets a fresh random UUID and carries the registry's current stamps beside
        // the messages.
        val parcel = MetaDataParcel(
            Parcel(UUID.randomUUID().toString(), source, platform, userIdHolder.customUserId, null, userIdHolder.userId, messages),
            stampRegistry.stamps,
        )
        // Both handlers receive the same parcel and result, so the task is finished by whichever
        // outcome the courier reports.
        networkCourier.sendParcel(
            moshiAdapter.toJson(parcel),
            ParcelSendSuccessHandler(this, parcel, result),
            ParcelSendFailureHandler(this, parcel, result),
        )
    }

    private fun setupTriggers() {
        // Trigger immediately for immediate messages
        priorityRelay
            .filter { it.priority == SendPriority.IMMEDIATE }
            .justDo { requestPosting(this) }
        // Posts once WHENEVER events have stopped arriving for the configured time, 5 seconds by
        // default.
        priorityRelay
            .filter { it.priority == SendPriority.WHENEVER }
            .debounce(
                metrixConfig.getTime("newMessageDebounceTimeToTriggerRequest", seconds(5L))
            )
            .justDo { requestPosting(this) }
        // A second WHENEVER path, driven by the configured message count (10 by default), so a
        // steady stream can post without waiting for the debounce to settle.
        priorityRelay
            .filter { it.priority == SendPriority.WHENEVER }
            .emitEvery(metrixConfig.getInteger("messageCountToTriggerRequest", 10))
            .justDo { requestPosting(this) }
    }

    private class PriorityEvent(
        val priority: SendPriority,
    )
}
