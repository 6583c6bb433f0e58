// Stand-in for the Paper server API. What a player receives is printed by the server.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.projectiles.ProjectileSource;

public class Player implements CommandSender, Entity, ProjectileSource, OfflinePlayer {
    private final String name;
    private Player killer;

    public Player(String name) { this.name = name; }

    /** As on an offline-mode server: the same name gives the same UUID. */
    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public String getName() { return name; }

    public Player getKiller() { return killer; }

    public void setKiller(Player killer) { this.killer = killer; }

    public void sendMessage(String message) { Bukkit.getServer().print(name + ": " + message); }

    public void sendActionBar(Component message) {
        Bukkit.getServer().print(name + " action bar: " + LegacyComponentSerializer.legacySection().serialize(message));
    }
}
