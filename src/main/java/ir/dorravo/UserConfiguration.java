/*
 * Calls the supplier and returns its value, or null when it throws any Exception; Errors still
 * propagate.
 */
package ir.dorravo;

import kotlin.jvm.functions.Function0;

/** Runs user-data lookups, turning failures into null. */
public class UserConfiguration {
    public <T> T tryGet(Function0<? extends T> supplier) {
        try {
            return supplier.invoke();
        } catch (Exception e) {
            return null;
        }
    }
}
