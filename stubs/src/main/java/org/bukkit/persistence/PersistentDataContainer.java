// Stand-in for the Bukkit API (no registry here serves it): only what the plug-in and its tests use.
package org.bukkit.persistence;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.NamespacedKey;

public class PersistentDataContainer {
    private final Map<NamespacedKey, Object> values;

    public PersistentDataContainer() {
        values = new HashMap<>();
    }

    public PersistentDataContainer(PersistentDataContainer other) {
        values = new HashMap<>(other.values);
    }

    public <Z> void set(NamespacedKey key, PersistentDataType<Z> type, Z value) {
        values.put(key, type.type.cast(value));
    }

    /** Null when the key is not set. */
    public <Z> Z get(NamespacedKey key, PersistentDataType<Z> type) {
        return type.type.cast(values.get(key));
    }

    public void remove(NamespacedKey key) {
        values.remove(key);
    }
}
