package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the property map of an analytics event from alternating keys and values.
 */
public final class EventProperties {
    private EventProperties() {
    }

    public static Map<String, Object> of(Object... keysAndValues) {
        if (keysAndValues.length % 2 != 0) {
            throw new IllegalArgumentException("Keys and values must come in pairs");
        }
        Map<String, Object> properties = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            properties.put(String.valueOf(keysAndValues[i]), keysAndValues[i + 1]);
        }
        return properties;
    }
}
