// Stand-in for the Bukkit API (no registry here serves it): only what the plug-in and its tests use.
package org.bukkit;

import org.bukkit.inventory.Inventory;

public final class Bukkit {
    static Server server;

    private Bukkit() {
    }

    /** The holder is not kept: the plug-in passes null. */
    public static Inventory createInventory(Object holder, int size, String title) {
        return new Inventory(size, title);
    }

    public static OfflinePlayer getOfflinePlayer(String name) {
        OfflinePlayer online = server.getPlayer(name);
        return online != null ? online : new OfflinePlayer(name);
    }
}
