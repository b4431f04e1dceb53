// Stand-in for the Bukkit API (no registry here serves it): only what the plug-in and its tests use.
package org.bukkit;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** Name bans, ignoring case; an expiry is not kept, so every ban is permanent. */
public class BanList {
    public enum Type {
        NAME
    }

    private final Map<String, String> reasons = new HashMap<>();

    public void addBan(String target, String reason, Date expires, String source) {
        reasons.put(target.toLowerCase(Locale.ROOT), reason);
    }

    public boolean isBanned(String target) {
        return reasons.containsKey(target.toLowerCase(Locale.ROOT));
    }

    String getReason(String target) {
        return reasons.get(target.toLowerCase(Locale.ROOT));
    }
}
