/*
 * runInitializers creates implementations through their no-argument constructor, so each must have
 * one.
 */
package ir.dorravo.initializer;

import android.content.Context;

/** Starts one module of the SDK; loaded by the class name its InitializerConfig gives. */
public interface ComponentInitializer {
    void initialize(Context context) throws Exception;
}
