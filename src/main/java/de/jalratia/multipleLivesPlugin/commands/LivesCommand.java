/*
 * Handles /lives. With no arguments a player sees their own count. 'view' and 'check' report a
 * named player's count. 'add', 'remove' and 'set' change it through LivesStore, which clamps the
 * value and saves it to disk. Targets are resolved with Bukkit.getPlayer, so only online players
 * can be looked up or edited. Every path returns true, so Bukkit never prints the command's usage
 * text from plugin.yml.
 */
package de.jalratia.multipleLivesPlugin.commands;

import de.jalratia.multipleLivesPlugin.MultipleLivesPlugin;
import de.jalratia.multipleLivesPlugin.storage.LivesStore;
import de.jalratia.multipleLivesPlugin.utils.Msg;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class LivesCommand implements CommandExecutor {

    private final MultipleLivesPlugin plugin;
    /**
     * The store is captured once at construction, so the plugin must create it before building
     * this command.
     */
    private final LivesStore livesStore;

    public LivesCommand(MultipleLivesPlugin plugin) {
        this.plugin = plugin;
        this.livesStore = plugin.lives();
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

        // self view
        if (args.length == 0) {
            // Console and other non-player senders have no count of their own, so they get the
            // usage line instead.
            if (sender instanceof Player p) {
                int lives = livesStore.getLives(p.getUniqueId());
                sender.sendMessage(Msg.comp("&aYou have &f" + lives + " &alives."));
                return true;
            } else {
                sender.sendMessage(Msg.comp("&cUsage: /lives <check|view|add|remove|set> [player] [amount]"));
                return true;
            }
        }

        // Lower-casing makes subcommands case-insensitive, so 'SET' is handled as 'set'.
        String sub = args[0].toLowerCase();
        switch (sub) {
            case "view" -> {
                // view self or view <player>
                if (args.length == 1 && sender instanceof Player p) {
                    int lives = livesStore.getLives(p.getUniqueId());
                    sender.sendMessage(Msg.comp("&aYou have &f" + lives + " &alives."));
                    return true;
                }
                if (args.length >= 2) {
                    // Looks up an online player by name, so a player who is offline produces
                    // 'Player not found.'
                    Player target = Bukkit.getPlayer(args[1]);
                    if (target == null) {
                        sender.sendMessage(Msg.comp("&cPlayer not found."));
                        return true;
                    }
                    int lives = livesStore.getLives(target.getUniqueId());
                    sender.sendMessage(Msg.comp("&a" + target.getName() + " has &f" + lives + " &alives."));
                    return true;
                }
            }
            case "check" -> {
                // lookup of an online player's lives
                if (args.length < 2) {
                    sender.sendMessage(Msg.comp("&cUsage: /lives check <player>"));
                    return true;
                }
                Player target = Bukkit.getPlayer(args[1]);
                if (target == null) {
                    sender.sendMessage(Msg.comp("&cPlayer not found."));
                    return true;
                }
                int lives = livesStore.getLives(target.getUniqueId());
                sender.sendMessage(Msg.comp("&a" + target.getName() + " has &f" + lives + " &alives."));
                return true;
            }
            // The three editing subcommands share the argument checks and parsing, and differ only
            // in the store call below.
            case "add", "remove", "set" -> {
                if (args.length < 3) {
                    sender.sendMessage(Msg.comp("&cUsage: /lives " + sub + " <player> <amount>"));
                    return true;
                }
                Player target = Bukkit.getPlayer(args[1]);
                if (target == null) {
                    sender.sendMessage(Msg.comp("&cPlayer not found."));
                    return true;
                }
                int amount;
                try {
                    // Zero and negative numbers parse fine. The store ignores amounts of 0 or less
                    // for add and remove. For set it clamps to 0..maxLives, so 'set <player> -5'
                    // stores 0.
                    amount = Integer.parseInt(args[2]);
                } catch (NumberFormatException e) {
                    sender.sendMessage(Msg.comp("&cAmount must be a number."));
                    return true;
                }

                // The entry is keyed by UUID, so the count stays with the account even if the
                // player renames.
                UUID tid = target.getUniqueId();
                switch (sub) {
                    case "add" -> {
                        livesStore.addLives(tid, amount);
                        // The message echoes the requested amount, not the stored result. Adding 5
                        // to a player at 3 with maxLives 3 stores 3 but still reports 'Added 5'.
                        sender.sendMessage(Msg.comp("&aAdded &f" + amount + " &alives to &f" + target.getName()));
                    }
                    case "remove" -> {
                        livesStore.removeLives(tid, amount);
                        sender.sendMessage(Msg.comp("&aRemoved &f" + amount + " &alives from &f" + target.getName()));
                    }
                    case "set" -> {
                        livesStore.setLives(tid, amount);
                        sender.sendMessage(Msg.comp("&aSet &f" + target.getName() + "'s &alives to &f" + amount));
                    }
                }
                return true;
            }
            default -> {
                sender.sendMessage(Msg.comp("&cUnknown subcommand. Use check|view|add|remove|set"));
                return true;
            }
        }
        // Reached only when 'view' matched neither branch above.
        return true;
    }
}
