// Stand-in for the Paper server API (not Paper's code): only what RalnoRia calls.
package org.bukkit;

import java.util.Date;

public class BanEntry<T> {

    private final T target;
    private final String reason;
    private final Date expiration;
    private final String source;

    public BanEntry(T target, String reason, Date expiration, String source) {
        this.target = target;
        this.reason = reason;
        this.expiration = expiration;
        this.source = source;
    }

    public T getBanTarget() { return target; }
    public String getReason() { return reason; }
    /** null for a ban with no end. */
    public Date getExpiration() { return expiration; }
    public String getSource() { return source; }
}
