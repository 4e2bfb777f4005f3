// Stand-in for the Paper server API (not Paper's code): only what RalnoRia calls.
package org.bukkit;

import java.util.Date;

public class BanEntry<T> {

    private final T target;
    private final String reason;
    private final Date expiration;

    public BanEntry(T target, String reason, Date expiration) {
        this.target = target;
        this.reason = reason;
        this.expiration = expiration;
    }

    public T getBanTarget() { return target; }
    public String getReason() { return reason; }
    /** null for a ban with no end. */
    public Date getExpiration() { return expiration; }
}
