/*
 * Bukkit plugin entry point that wires a lives store backed by a YAML file, a combat tracker with
 * a repeating action-bar task, a damage and death listener, and the /lives command. Order matters:
 * the store and combat manager are built before the listener and command, which reach them through
 * lives() and combat().
 */
package de.jalratia.multipleLivesPlugin;

import de.jalratia.multipleLivesPlugin.commands.LivesCommand;
import de.jalratia.multipleLivesPlugin.listeners.CombatListener;
import de.jalratia.multipleLivesPlugin.manager.CombatManager;
import de.jalratia.multipleLivesPlugin.storage.LivesStore;

import org.bukkit.plugin.java.JavaPlugin;

public final class MultipleLivesPlugin extends JavaPlugin {

    private CombatManager combatManager;
    private LivesStore livesStore;

    @Override
    public void onEnable() {
        saveDefaultConfig();

        this.livesStore = new LivesStore(this);

        this.combatManager = new CombatManager(this);
        this.combatManager.start();

        getServer().getPluginManager().registerEvents(new CombatListener(this), this);

        getCommand("lives").setExecutor(new LivesCommand(this));

        getLogger().info("[MultipleLivesPlugin] Enabled!");
    }

    @Override
    public void onDisable() {
        // The null check covers a disable that runs before onEnable assigned the manager.
        if (combatManager != null) combatManager.shutdown();
        getLogger().info("[MultipleLivesPlugin] Disabled!");
    }

    public CombatManager combat() {
        return combatManager;
    }

    public LivesStore lives() {
        return livesStore;
    }
}
