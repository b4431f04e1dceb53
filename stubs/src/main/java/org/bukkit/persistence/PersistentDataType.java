// Stand-in for the Bukkit API (no registry here serves it): only what the plug-in and its tests use.
package org.bukkit.persistence;

public final class PersistentDataType<Z> {
    public static final PersistentDataType<String> STRING = new PersistentDataType<>(String.class);

    final Class<Z> type;

    private PersistentDataType(Class<Z> type) {
        this.type = type;
    }
}
