/*
 * Round-trips an Identify through the message store's Moshi adapter, taken from a core started
 * without a server URL. The JSON's exact prefix and suffix are checked, then the value is read
 * back. A null identity is left out of the JSON entirely and reads back as null, while the event
 * name is kept.
 */
package ir.dorravo.analytics.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.squareup.moshi.JsonAdapter;

import ir.dorravo.Host;
import ir.dorravo.internal.messaging.message.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IdentifyJsonAdapterTest {
    @Test
    public void identifyIsWrittenAndReadWithAndWithoutIdentity() throws Exception {
        JsonAdapter<Message> adapter = Host.start(null).messageStore().messageAdapter;
        Identify identify = new Identify("user-42");
        String json = adapter.toJson(identify);
        // The prefix pins the key order: identity first, then event, then id, ahead of the
        // remaining fields.
        assertTrue(json, json.startsWith("{\"identity\":\"user-42\",\"event\":\"identify\",\"id\":\"" + identify.getId() + "\""));
        // time is written as the number from toMillis, and the systemEvent type tag comes last.
        assertTrue(json, json.endsWith("\"time\":" + identify.getTime().toMillis() + ",\"type\":\"systemEvent\"}"));
        Identify read = (Identify) adapter.fromJson(json);
        assertEquals("user-42", read.identity);
        assertEquals(identify.getId(), read.getId());
        assertEquals(identify.getTime().toMillis(), read.getTime().toMillis());

        String anonymous = adapter.toJson(new Identify(null));
        assertFalse(anonymous, anonymous.contains("identity"));
        Identify readAnonymous = (Identify) adapter.fromJson(anonymous);
        assertNull(readAnonymous.identity);
        assertEquals("identify", readAnonymous.getEvent());
    }
}
