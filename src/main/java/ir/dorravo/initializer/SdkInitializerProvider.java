/*
 * Starts the SDK. It runs the listed module initializers in dependency order, then queues a task
 * on the SDK executor that opens the core lifecycle's preInit and referrer-data gates. Each
 * initializer is loaded by class name through reflection and built with its no-argument
 * constructor. The core must run first, because it registers the CoreComponent that analytics and
 * the lookup after the run both read.
 */
package ir.dorravo.initializer;

import android.content.Context;

import ir.dorravo.di.CoreComponent;
import ir.dorravo.executor.SdkExecutorKt;
import ir.dorravo.internal.CoreLifecycle;
import ir.dorravo.internal.MetrixInternals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The SDK's start: runs the modules' initializers at app start, then opens the core's gates. */
public final class SdkInitializerProvider extends InitializerProvider {
    /**
     * Analytics depends on core, so core runs first no matter where it sits in this list.
     */
    static final List<InitializerConfig> INITIALIZERS = Arrays.asList(
            new InitializerConfig("core", "ir.dorravo.internal.CoreInitializer", Collections.emptyList()),
            new InitializerConfig("analytics", "ir.dorravo.analytics.AnalyticsInitializer", Collections.singletonList("core")));

    @Override
    public void initialize(Context context) {
        runInitializers(context, INITIALIZERS);
        // Reached only after every initializer has succeeded, because a failure makes
        // runInitializers throw; the core is therefore registered by this point.
        CoreLifecycle lifecycle = MetrixInternals.INSTANCE.getComponent(CoreComponent.class).coreLifecycle();
        // Opens the gates on the SDK thread, so the actions waiting on them run there rather than
        // on the caller's thread.
        SdkExecutorKt.sdkExecutor.execute(() -> {
            lifecycle.preInitComplete();
            // This build retrieves no referrer data, so nothing waits for it.
            lifecycle.referrerDataRetrieved();
        });
    }

    /** Runs each initializer after those it depends on; returns their names in the order they ran. */
    static List<String> runInitializers(Context context, List<InitializerConfig> configs) {
        List<String> done = new ArrayList<>();
        List<InitializerConfig> left = new ArrayList<>(configs);
        // Each pass picks the first remaining config whose dependencies have all run. For example,
        // [analytics(core), core] runs core on pass one and analytics on pass two.
        while (!left.isEmpty()) {
            InitializerConfig next = null;
            for (InitializerConfig config : left) {
                // containsAll of an empty list is true, so a config with no dependencies is always
                // ready.
                if (done.containsAll(config.dependencies)) {
                    next = config;
                    break;
                }
            }
            // With none ready, a dependency is absent or circular; the message names the first
            // remaining config, which is not necessarily the one at fault.
            if (next == null) {
                throw new IllegalStateException("Initializers with unmet dependencies: " + left.get(0).name);
            }
            try {
                ((ComponentInitializer) Class.forName(next.initializerClass).getDeclaredConstructor().newInstance())
                        .initialize(context);
            } catch (Exception e) {
                // Any exception, including a class that cannot be found or does not implement
                // ComponentInitializer, stops the whole run, and no later initializer runs.
                throw new IllegalStateException("Initializer " + next.name + " failed", e);
            }
            done.add(next.name);
            left.remove(next);
        }
        return done;
    }
}
