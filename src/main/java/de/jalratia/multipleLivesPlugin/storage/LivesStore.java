/*
 * Persists per-player life counts in lives.yml in the plugin data folder, under
 * players.<uuid>.lives. startingLives and maxLives are read from the main config on every call.
 * Each write goes through setLives or ensureDefault and is saved at once. A failed save is logged
 * as a warning, and the value stays in memory.
 */
package de.jalratia.multipleLivesPlugin.storage;

import de.jalratia.multipleLivesPlugin.MultipleLivesPlugin;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class LivesStore {

    private final MultipleLivesPlugin plugin;
    private final File file;
    private final FileConfiguration cfg;

    public LivesStore(MultipleLivesPlugin plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "lives.yml");
        this.cfg = YamlConfiguration.loadConfiguration(file);
    }

    public int getLives(UUID id) {
        // A player without an entry reports startingLives and nothing is written, so reading never
        // creates an entry.
        int def = plugin.getConfig().getInt("startingLives", 3);
        return cfg.getInt("players." + id + ".lives", def);
    }

    public void setLives(UUID id, int lives) {
        int max = plugin.getConfig().getInt("maxLives", 3);
        // Clamps to the range 0..maxLives. With maxLives 3, a value of 5 becomes 3 and -2 becomes
        // 0.
        int clamped = Math.max(0, Math.min(max, lives));

        cfg.set("players." + id + ".lives", clamped);
        saveNow();
    }

    public void addLives(UUID id, int amount) {
        // Zero or negative amounts are ignored, so a negative add can never lower the count.
        if (amount <= 0) return;
        setLives(id, getLives(id) + amount);
    }

    public void removeLives(UUID id, int amount) {
        if (amount <= 0) return;
        // 3 lives minus 5 gives -2, which setLives stores as 0.
        setLives(id, getLives(id) - amount);
    }

    /** Ensure a default lives entry exists for the player */
    public void ensureDefault(UUID id) {
        String path = "players." + id + ".lives";
        if (!cfg.isSet(path)) {
            cfg.set(path, plugin.getConfig().getInt("startingLives", 3));
            saveNow();
        }
    }

    public void saveNow() {
        try {
            cfg.save(file);
        } catch (IOException e) {
            plugin.getLogger().warning("Could not save lives.yml: " + e.getMessage());
        }
    }

    /**
     * Returns all players with a known name whose lives are <= 0.
     */
    public Map<UUID, String> getEliminatedNames() {
        Map<UUID, String> out = new HashMap<>();

        ConfigurationSection sec = cfg.getConfigurationSection("players");
        if (sec == null) return out;

        for (String key : sec.getKeys(false)) {
            try {
                // UUID.fromString throws IllegalArgumentException for keys that are not UUIDs, and
                // the catch below skips them.
                UUID id = UUID.fromString(key);

                int lives = sec.getInt(key + ".lives", plugin.getConfig().getInt("startingLives", 3));
                // An entry with no lives value counts as startingLives, so it is skipped unless
                // that default is 0 or less.
                if (lives > 0) continue; // still alive

                OfflinePlayer off = Bukkit.getOfflinePlayer(id);
                String name = off.getName();
                // Players the server has no name for are left out of the result.
                if (name == null) continue;

                out.put(id, name);
            } catch (IllegalArgumentException ignored) {
            }
        }

        return out;
    }
}
