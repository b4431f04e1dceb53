// Stand-in for the Bukkit API (no registry here serves it): only what the plug-in and its tests use.
package org.bukkit;

public enum Material {
    PLAYER_HEAD, RED_WOOL, BARRIER, PAPER, REDSTONE
}
