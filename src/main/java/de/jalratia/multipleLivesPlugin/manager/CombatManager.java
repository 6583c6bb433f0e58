/*
 * Tracks which players are in combat as per-player expiry times held in memory, alongside a global
 * PvP switch. The listener tags both sides of a hit through startOrRefreshCombat. A repeating task
 * started by start() shows the remaining seconds on each tagged player's action bar. Once a
 * player's time has passed, it clears their state and tells them they are safe. shutdown() cancels
 * the task and empties all maps.
 */
package de.jalratia.multipleLivesPlugin.manager;

import de.jalratia.multipleLivesPlugin.MultipleLivesPlugin;
import de.jalratia.multipleLivesPlugin.utils.Msg;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

public class CombatManager {

    private final MultipleLivesPlugin plugin;

    private final Map<UUID, Long> combatUntil;     // expiration ms
    private final Map<UUID, UUID> lastAttacker;    // victim -> last attacker
    private final Map<UUID, Long> lastAttackMsg;
    /**
     * Remembers who has been tagged, so the timer sends the end message once per tag rather than
     * every second to every untagged player.
     */
    private final Set<UUID> wasInCombat;

    /**
     * Kept only in memory, so it is true again after every enable.
     */
    private boolean pvpEnabled;

    private BukkitTask barTask;

    private long combatDurationMs;

    public CombatManager(MultipleLivesPlugin plugin) {
        this.plugin = plugin;

        this.combatUntil = new HashMap<>();
        this.lastAttacker = new HashMap<>();
        this.lastAttackMsg = new HashMap<>();
        this.wasInCombat = new HashSet<>();

        // default ON
        this.pvpEnabled = true;

        int durationSeconds = plugin.getConfig().getInt("combatduration", 30);
        // With combatduration 30 this gives 30000 ms. The 1000L literal makes the multiplication
        // use long arithmetic.
        this.combatDurationMs = durationSeconds * 1000L;
    }

    public void start() {
        // Cancelling any earlier task first means calling start twice never leaves two timers
        // running.
        stop();
        barTask = Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            long now = System.currentTimeMillis();

            for (Player p : Bukkit.getOnlinePlayers()) {
                UUID id = p.getUniqueId();
                Long until = combatUntil.get(id);

                if (until != null && until > now) {
                    wasInCombat.add(id);

                    // Integer division rounds down, so 29.9 seconds remaining shows as 29.
                    long secs = (until - now) / 1000L;
                    p.sendActionBar(Msg.comp("&cIn combat! &7(" + secs + " s left)"));
                } else {
                    // remove returns true only if the player was tagged, so the clear and message
                    // happen once per expiry. Players cleared on death are already gone from the
                    // set and get no message.
                    if (wasInCombat.remove(id)) {
                        clearCombat(id, true);
                    }
                }
            }
        }, 20L, 20L);
    }

    public void stop() {
        if (barTask != null) {
            barTask.cancel();
            barTask = null;
        }
    }

    public void shutdown() {
        stop();
        combatUntil.clear();
        lastAttacker.clear();
        lastAttackMsg.clear();
        wasInCombat.clear();
    }

    public void startOrRefreshCombat(Player attacker, Player victim) {
        long now = System.currentTimeMillis();
        // Both players get the same new expiry, so any fresh hit resets both timers to the full
        // duration.
        long until = now + combatDurationMs;

        combatUntil.put(attacker.getUniqueId(), until);
        combatUntil.put(victim.getUniqueId(), until);

        // Only the most recent attacker is kept for each victim.
        lastAttacker.put(victim.getUniqueId(), attacker.getUniqueId());

        wasInCombat.add(attacker.getUniqueId());
        wasInCombat.add(victim.getUniqueId());
    }

    public boolean isInCombat(UUID id) {
        Long until = combatUntil.get(id);
        return until != null && until > System.currentTimeMillis();
    }

    /**
     * Removes every piece of combat state for the player. In the shown callers, notify is true
     * only from the expiry timer.
     */
    public void clearCombat(UUID id, boolean notify) {
        combatUntil.remove(id);
        wasInCombat.remove(id);
        lastAttacker.remove(id);
        lastAttackMsg.remove(id);

        if (notify) {
            Player p = Bukkit.getPlayer(id);
            if (p != null) p.sendMessage(Msg.comp("&aYou are safe. Combat ended."));
        }
    }

    public void setPvPEnabled(boolean enabled, CommandSender actor) {
        pvpEnabled = enabled;

        String actorName = actor != null ? actor.getName() : "Console";
        String msg = enabled
                ? "&ePvP enabled by &a" + actorName
                : "&ePvP disabled by &c" + actorName;

        Bukkit.getServer().broadcast(
                Msg.comp("&f[&6&lʜᴇʟᴅᴇɴ&f] " + msg)
        );
    }

    public boolean isPvPEnabled() {
        return pvpEnabled;
    }
}
