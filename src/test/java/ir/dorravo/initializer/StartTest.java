/*
 * Checks start-up. After Host.start, the store's adapter can read the analytics event type, so the
 * analytics initializer ran. runInitializers orders initializers by their dependencies whatever
 * their input order, and fails when a dependency is absent.
 */
package ir.dorravo.initializer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;

import ir.dorravo.Host;
import ir.dorravo.analytics.messaging.CustomEvent;
import ir.dorravo.di.CoreComponent;
import ir.dorravo.internal.messaging.message.Message;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startRegistersTheCoreAndTheAnalyticsMessages() throws Exception {
        CoreComponent core = Host.start(null);
        assertNotNull(core);
        // The analytics initializer registered its types, so the store can read their messages.
        Message event = core.messageStore().messageAdapter.fromJson("{\"type\":\"event\",\"slug\":\"opened\",\"id\":\"1\",\"time\":5}");
        assertEquals("opened", ((CustomEvent) event).slug);
    }

    @Test
    public void initializersRunAfterTheirDependencies() {
        // INITIALIZERS is expected to hold core at index 0 and analytics at 1. Passed in reverse,
        // the result still lists core before analytics.
        List<InitializerConfig> reversed = Arrays.asList(SdkInitializerProvider.INITIALIZERS.get(1), SdkInitializerProvider.INITIALIZERS.get(0));
        assertEquals(Arrays.asList("core", "analytics"), SdkInitializerProvider.runInitializers(RuntimeEnvironment.getApplication(), reversed));
        // The dependency named missing matches no initializer in this one-element list, so
        // runInitializers throws IllegalStateException.
        List<InitializerConfig> unmet = Collections.singletonList(new InitializerConfig("analytics", "ir.dorravo.analytics.AnalyticsInitializer", Collections.singletonList("missing")));
        assertThrows(IllegalStateException.class, () -> SdkInitializerProvider.runInitializers(RuntimeEnvironment.getApplication(), unmet));
    }
}
