// Stand-in for the Paper server API.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
    static Server server;

    private Bukkit() {}

    public static Server getServer() { return server; }

    public static BukkitScheduler getScheduler() { return server; }

    public static Collection<Player> getOnlinePlayers() { return server.online.values(); }

    /**
     * Matches the whole name ignoring case; Bukkit also accepts a name prefix.
     */
    public static Player getPlayer(String name) { return server.online.get(name.toLowerCase()); }

    public static Player getPlayer(UUID id) {
        return server.online.values().stream().filter(p -> p.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    /** Knows the names of the players who joined. */
    public static OfflinePlayer getOfflinePlayer(UUID id) {
        Player known = getPlayer(id);
        return known != null ? known : () -> null;
    }
}
