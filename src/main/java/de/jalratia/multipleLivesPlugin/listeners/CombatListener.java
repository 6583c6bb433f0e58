/*
 * Feeds player-versus-player hits into CombatManager and clears combat state on death. A hit
 * counts when the victim is a player and the damager is either a player or a projectile shot by
 * one. While PvP is off, such hits are cancelled instead of tagged.
 */
package de.jalratia.multipleLivesPlugin.listeners;

import de.jalratia.multipleLivesPlugin.MultipleLivesPlugin;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;

public class CombatListener implements Listener {

    private final MultipleLivesPlugin plugin;

    public CombatListener(MultipleLivesPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onDamage(EntityDamageByEntityEvent e) {
        if (!(e.getEntity() instanceof Player victim)) return;

        Player attacker = null;
        Entity damager = e.getDamager();

        if (damager instanceof Player p) {
            attacker = p;
        } else if (damager instanceof Projectile proj) {
            if (proj.getShooter() instanceof Player p) attacker = p;
        }

        // Damage from mobs, and from projectiles whose shooter is not a player, is neither tagged
        // nor cancelled.
        if (attacker == null) return;

        // If PvP disabled, cancel the hit and stop
        if (!plugin.combat().isPvPEnabled()) {
            e.setCancelled(true);
            return;
        }

        plugin.combat().startOrRefreshCombat(attacker, victim);
    }

    /**
     * MONITOR runs after other listeners. This handler only reads the event, and it clears state
     * with notify false, so no 'safe' message follows a death.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerDeath(PlayerDeathEvent e) {
        Player victim = e.getEntity();
        Player killer = victim.getKiller();

        plugin.combat().clearCombat(victim.getUniqueId(), false);
        if (killer != null) plugin.combat().clearCombat(killer.getUniqueId(), false);
    }
}
