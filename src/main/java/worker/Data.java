/*
 * Wraps a key-value map without copying it, so changes to the passed map show through values;
 * EMPTY wraps an immutable empty map.
 */
package worker;

import java.util.Collections;
import java.util.Map;

/** The key-value input or output of a task. */
public final class Data {
    public static final Data EMPTY = new Data(Collections.emptyMap());

    public final Map<String, Object> values;

    public Data(Map<String, Object> values) {
        this.values = values;
    }
}
