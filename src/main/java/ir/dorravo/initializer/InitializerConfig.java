/*
 * Holds one initializer's entry: its name, the class name of the initializer to run, and the names
 * it depends on.
 */
package ir.dorravo.initializer;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class InitializerConfig {
    public final String name;
    public final String initializerClass;
    public final List<String> dependencies;

    /**
     * Rejects a null argument for all three parameters.
     */
    public InitializerConfig(String name, String initializerClass, List<String> dependencies) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(initializerClass, "initializerClass");
        Intrinsics.checkNotNullParameter(dependencies, "dependencies");
        this.name = name;
        this.initializerClass = initializerClass;
        // The passed list object is kept as is, not copied.
        this.dependencies = dependencies;
    }
}
