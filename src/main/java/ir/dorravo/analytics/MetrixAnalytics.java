/*
 * Static entry points that turn the app's analytics calls into messages and hand them to the
 * core's MessageCourier. Every call goes through withCore, which looks up the CoreComponent and,
 * if it is present, queues the work on the SDK executor, so the caller returns at once. A call
 * made before the core is registered is logged and dropped, not kept for later. Events, attributes
 * and identities go at WHENEVER priority and revenues at IMMEDIATE. The nested User class turns
 * each setter into a one-entry map placed in exactly one of UserAttributes' three maps.
 */
package ir.dorravo.analytics;

import ir.dorravo.UserIdProvider;
import ir.dorravo.analytics.messaging.CustomEvent;
import ir.dorravo.analytics.messaging.Identify;
import ir.dorravo.analytics.messaging.MessageChannel;
import ir.dorravo.analytics.messaging.Revenue;
import ir.dorravo.analytics.messaging.RevenueCurrency;
import ir.dorravo.analytics.messaging.UserAttributes;
import ir.dorravo.analytics.messaging.UserGender;
import ir.dorravo.di.CoreComponent;
import ir.dorravo.executor.SdkExecutorKt;
import ir.dorravo.internal.MetrixInternals;
import ir.dorravo.internal.log.Mlog;
import ir.dorravo.internal.messaging.SendPriority;
import ir.dorravo.internal.messaging.message.Message;

import java.util.Collections;
import java.util.Map;

import kotlin.jvm.functions.Function1;

/** The app's analytics calls; each is carried out on the SDK's thread once the SDK has started. */
public final class MetrixAnalytics {
    private MetrixAnalytics() {
    }

    /**
     * The core is looked up at call time, not inside the queued task, so the call is dropped or
     * kept according to the state when the app calls, and the task uses that core instance.
     */
    private static void withCore(String call, Function1<CoreComponent, ?> action) {
        CoreComponent core = MetrixInternals.INSTANCE.getComponent(CoreComponent.class);
        if (core == null) {
            Mlog.INSTANCE.warn("Analytics", call + " was called before the SDK started; it is ignored", null);
            return;
        }
        // The action's return value is ignored; the lambdas return null only because Function1
        // needs a value.
        SdkExecutorKt.sdkExecutor.execute(() -> action.invoke(core));
    }

    /**
     * The message is built on the caller's thread, so its id and time are fixed when the app
     * calls, not when the SDK thread sends it.
     */
    private static void send(String call, Message message, SendPriority priority) {
        withCore(call, core -> {
            core.messageCourier().newMessage(message, priority);
            return null;
        });
    }

    public static void newEvent(String slug) {
        newEvent(slug, null);
    }

    /**
     * Sets the slug and leaves the name null; newEventByName does the reverse, so one of the two
     * is always null. attributes may be null, and the one-argument form passes exactly that.
     */
    public static void newEvent(String slug, Map<String, Object> attributes) {
        send("newEvent", new CustomEvent(slug, null, attributes), SendPriority.WHENEVER);
    }

    public static void newEventByName(String name) {
        newEventByName(name, null);
    }

    public static void newEventByName(String name, Map<String, Object> attributes) {
        send("newEventByName", new CustomEvent(null, name, attributes), SendPriority.WHENEVER);
    }

    public static void newRevenue(String slug, double amount) {
        newRevenue(slug, amount, null);
    }

    /**
     * currency may be null, which is what the two-argument form passes. Revenues go at IMMEDIATE
     * priority, unlike events.
     */
    public static void newRevenue(String slug, double amount, RevenueCurrency currency) {
        send("newRevenue", new Revenue(slug, null, amount, currency), SendPriority.IMMEDIATE);
    }

    public static void newRevenueByName(String name, double amount) {
        newRevenueByName(name, amount, null);
    }

    public static void newRevenueByName(String name, double amount, RevenueCurrency currency) {
        send("newRevenueByName", new Revenue(null, name, amount, currency), SendPriority.IMMEDIATE);
    }

    /**
     * The listener runs on the SDK thread, not the caller's, and only if the SDK has already
     * started.
     */
    public static void setUserIdListener(UserIdProvider.UserIdListener listener) {
        withCore("setUserIdListener", core -> {
            core.userIdProvider().setUserIdListener(listener);
            return null;
        });
    }

    /** The user's attributes and ids. */
    public static final class User {
        private User() {
        }

        /**
         * Puts a single key and value into the attributes map and leaves channels and custom
         * attributes null. The key also forms the log's call name, e.g. setEmail is logged as
         * "User.email".
         */
        private static void attribute(String key, Object value) {
            send("User." + key, new UserAttributes(Collections.singletonMap(key, value), null, null), SendPriority.WHENEVER);
        }

        /**
         * Channel states are keyed by the enum constant's name, e.g. channelDisabled(PUSH) sends
         * channels {PUSH: false}.
         */
        private static void channel(MessageChannel channel, boolean enabled) {
            send("User.channel", new UserAttributes(null, Collections.singletonMap(channel.name(), enabled), null), SendPriority.WHENEVER);
        }

        /**
         * Unlike the named setters, this puts the pair into customAttributes, and the app chooses
         * the key.
         */
        public static void setCustomAttribute(String key, Object value) {
            send("User.setCustomAttribute", new UserAttributes(null, null, Collections.singletonMap(key, value)), SendPriority.WHENEVER);
        }

        public static void channelEnabled(MessageChannel channel) {
            channel(channel, true);
        }

        public static void channelDisabled(MessageChannel channel) {
            channel(channel, false);
        }

        public static void setFirstName(String firstName) {
            attribute("firstName", firstName);
        }

        public static void setLastName(String lastName) {
            attribute("lastName", lastName);
        }

        public static void setEmail(String email) {
            attribute("email", email);
        }

        public static void setHashedEmail(String hashedEmail) {
            attribute("hashedEmail", hashedEmail);
        }

        public static void setPhoneNumber(String phoneNumber) {
            attribute("phoneNumber", phoneNumber);
        }

        public static void setHashedPhoneNumber(String hashedPhoneNumber) {
            attribute("hashedPhoneNumber", hashedPhoneNumber);
        }

        public static void setFcmToken(String fcmToken) {
            attribute("fcmToken", fcmToken);
        }

        /**
         * gender must not be null, because name() is called on the caller's thread before anything
         * is queued; FEMALE is sent as the string "FEMALE".
         */
        public static void setGender(UserGender gender) {
            attribute("gender", gender.name());
        }

        /**
         * Sent as a long count of milliseconds since the epoch, boxed as a Long in the map.
         */
        public static void setBirthday(long epochMillis) {
            attribute("birthday", epochMillis);
        }

        public static void setCountry(String country) {
            attribute("country", country);
        }

        public static void setRegion(String region) {
            attribute("region", region);
        }

        public static void setCity(String city) {
            attribute("city", city);
        }

        public static void setLocality(String locality) {
            attribute("locality", locality);
        }

        public static void setUserCustomId(String customId) {
            identify("setUserCustomId", customId);
        }

        public static void deleteUserCustomId() {
            identify("deleteUserCustomId", null);
        }

        /**
         * Stores the custom id locally and then queues an Identify message, with both steps inside
         * one queued task and in that order. deleteUserCustomId passes null, which removes the
         * stored id and sends a null identity.
         */
        private static void identify(String call, String customId) {
            withCore(call, core -> {
                core.userIdProvider().setCustomUserId(customId);
                core.messageCourier().newMessage(new Identify(customId), SendPriority.WHENEVER);
                return null;
            });
        }
    }
}
