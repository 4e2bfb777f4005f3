// Stand-in for the Paper server API (not Paper's code): only what RalnoRia calls.
package org.bukkit;

import java.time.Instant;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/** Kept in memory while the server runs. */
public class BanList<T> {

    public enum Type { PROFILE }

    private final Map<T, BanEntry<T>> entries = new LinkedHashMap<>();

    public BanEntry<T> addBan(T target, String reason, Instant expires, String source) {
        BanEntry<T> entry = new BanEntry<>(target, reason, expires == null ? null : Date.from(expires));
        entries.put(target, entry);
        return entry;
    }

    /** The unexpired entry of the target, or null. */
    public BanEntry<T> getBanEntry(T target) {
        BanEntry<T> entry = entries.get(target);
        return entry == null || entry.getExpiration() == null || entry.getExpiration().after(new Date()) ? entry : null;
    }

    public Set<BanEntry<T>> getBanEntries() { return new LinkedHashSet<>(entries.values()); }

    public void pardon(T target) { entries.remove(target); }
}
