/*
 * Builds the CoreComponent and registers it in MetrixInternals under its class, where other
 * modules fetch it. If the constructor throws, nothing is registered.
 */
package ir.dorravo.internal;

import android.content.Context;
import android.content.pm.PackageManager;

import ir.dorravo.di.CoreComponent;
import ir.dorravo.initializer.ComponentInitializer;

/** Starts the core module: builds the core component and registers it. */
public final class CoreInitializer implements ComponentInitializer {
    @Override
    public void initialize(Context context) throws PackageManager.NameNotFoundException {
        MetrixInternals.INSTANCE.registerComponent(CoreComponent.class, new CoreComponent(context));
    }
}
