/*
 * Runs the plugin end to end on the stub server. Each test calls start, which builds a fresh
 * Server over a JUnit temp folder, loading and enabling the plugin, and then types lines such as
 * join, hit, shoot, die and commands. Assertions read server.out, which holds every printed line,
 * and the YAML files written under plugins/MultipleLivesPlugin. Timers advance only through
 * server.tick, so timing is checked in exact ticks. The server is stopped after every test.
 */
package de.jalratia.multipleLivesPlugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.jalratia.multipleLivesPlugin.utils.Msg;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MultipleLivesPluginTest {
    /**
     * JUnit makes a new folder for each test, so config.yml and lives.yml are absent unless a test
     * writes them first.
     */
    @TempDir
    File root;
    Server server;

    /**
     * Each call replaces server and Bukkit.server, so a second start in one test reloads the
     * plugin from the files the first one left in root.
     */
    void start(String... typed) throws Exception {
        server = new Server(root);
        for (String line : typed) server.type(line);
    }

    @AfterEach
    void stop() { server.stop(); }

    MultipleLivesPlugin plugin() { return (MultipleLivesPlugin) server.plugin; }

    /**
     * Only works for a player who has joined this server; for any other name getPlayer gives null
     * and this throws NullPointerException.
     */
    UUID id(String name) { return Bukkit.getPlayer(name).getUniqueId(); }

    /**
     * Removes each § and the character after it before matching, so colour codes never split the
     * text; it counts matching lines, not occurrences.
     */
    long count(String text) { return server.out.stream().filter(l -> l.replaceAll("\u00A7.", "").contains(text)).count(); }

    @Test
    void enablesWithDefaultConfigAndDisables() throws Exception {
        start("join Alex", "join Bob", "hit Alex Bob");
        String config = Files.readString(root.toPath().resolve("plugins/MultipleLivesPlugin/config.yml"));
        assertTrue(config.contains("combatduration: 30") && config.contains("startingLives: 3") && config.contains("maxLives: 3"));
        assertEquals(1, count("INFO [MultipleLivesPlugin] Enabled!"));
        server.stop();
        // The stub server keeps timer tasks after stop, so seeing no action bar here shows that
        // the plugin's own disabling ended them.
        server.tick(20);
        assertEquals(0, count("action bar"));
        assertEquals(1, count("INFO [MultipleLivesPlugin] Disabled!"));
    }

    @Test
    void ownLivesAndConsoleUsage() throws Exception {
        // Typed without a slash, lives runs as the console, which gets the usage line instead of a
        // count of its own.
        start("join Alex", "Alex /lives", "lives");
        assertEquals(1, count("Alex: You have 3 lives."));
        assertEquals(1, count("console: Usage: /lives <check|view|add|remove|set> [player] [amount]"));
    }

    @Test
    void view() throws Exception {
        // bob in lower case still finds Bob because the stub looks names up in lower case; Carl
        // never joined.
        start("join Alex", "join Bob", "Alex /lives view", "Alex /lives view bob", "Alex /lives view Carl");
        assertEquals(1, count("Alex: You have 3 lives."));
        assertEquals(1, count("Alex: Bob has 3 lives."));
        assertEquals(1, count("Alex: Player not found."));
    }

    @Test
    void check() throws Exception {
        start("join Bob", "lives check Bob", "lives check", "lives check Carl");
        assertEquals(1, count("console: Bob has 3 lives."));
        assertEquals(1, count("console: Usage: /lives check <player>"));
        assertEquals(1, count("console: Player not found."));
    }

    @Test
    void addRemoveSetClampAndPersist() throws Exception {
        // Setting 1 and then adding 5 reports 3, so add is capped at maxLives 3; removing 9 from 3
        // then saves 0, not -6.
        start("join Bob", "lives set Bob 1", "lives check Bob", "lives add Bob 5", "lives check Bob");
        assertEquals(1, count("console: Bob has 1 lives."));
        assertEquals(1, count("console: Bob has 3 lives."));
        server.type("lives remove Bob 9");
        assertTrue(Files.readString(root.toPath().resolve("plugins/MultipleLivesPlugin/lives.yml")).contains("lives: 0"));
        // A new server over the same root, so Bob's 0 below can only come from lives.yml.
        server.stop();
        start("join Bob", "lives check Bob", "lives add Bob", "lives set Carl 1", "lives set Bob x", "lives heal Bob");
        assertEquals(1, count("console: Bob has 0 lives."));
        assertEquals(1, count("console: Usage: /lives add <player> <amount>"));
        assertEquals(1, count("console: Player not found."));
        assertEquals(1, count("console: Amount must be a number."));
        assertEquals(1, count("console: Unknown subcommand. Use check|view|add|remove|set"));
    }

    @Test
    void hitAndShotTagBothUntilTheTimeRunsOut() throws Exception {
        Files.createDirectories(root.toPath().resolve("plugins/MultipleLivesPlugin"));
        Files.writeString(root.toPath().resolve("plugins/MultipleLivesPlugin/config.yml"), "combatduration: 1");
        // Alex hits Bob and Carl shoots Alex, so all three are tagged; Dan is hit by a non-player
        // and by an arrow with no shooter, because Skeleton never joined.
        start("join Alex", "join Bob", "join Carl", "join Dan", "hit Alex Bob", "shoot Carl Alex", "hit Zombie Dan",
                "shoot Skeleton Dan");
        assertTrue(plugin().combat().isInCombat(id("Bob")) && plugin().combat().isInCombat(id("Carl")));
        assertFalse(plugin().combat().isInCombat(id("Dan")));
        // No timer output after 19 ticks; the 20th tick gives one action bar each to Bob and Carl.
        server.tick(19);
        assertEquals(0, count("action bar"));
        server.tick(1);
        assertEquals(1, count("Bob action bar: In combat! ("));
        assertEquals(1, count("Carl action bar: In combat! ("));
        // A real one-second wait: with combatduration 1 Bob's tag has ended, although only 20
        // ticks have run.
        Thread.sleep(1000);
        assertFalse(plugin().combat().isInCombat(id("Bob")));
        server.tick(40);
        assertEquals(1, count("Bob: You are safe. Combat ended."));
        // Three safe messages, one each for Alex, Bob and Carl.
        assertEquals(3, count("You are safe. Combat ended."));
    }

    @Test
    void deathEndsTagsWithoutSafeMessage() throws Exception {
        // Bob's death ends his own tag but not the tag of Alex, who hit him.
        start("join Alex", "join Bob", "hit Alex Bob", "die Bob");
        assertFalse(plugin().combat().isInCombat(id("Bob")));
        assertTrue(plugin().combat().isInCombat(id("Alex")));
        server.type("hit Bob Alex");
        // Alex dies with Bob as killer, and both tags end with no safe message afterwards.
        server.type("die Alex Bob");
        assertFalse(plugin().combat().isInCombat(id("Alex")) || plugin().combat().isInCombat(id("Bob")));
        server.tick(40);
        assertEquals(0, count("safe"));
    }

    @Test
    void pvpSwitch() throws Exception {
        start("join Alex", "join Bob");
        plugin().combat().setPvPEnabled(false, Bukkit.getPlayer("Alex"));
        // Three lines, because Alex, Bob and the console each receive the broadcast.
        assertEquals(3, count("PvP disabled by Alex"));
        server.type("hit Alex Bob");
        assertEquals(1, count("(the hit was cancelled)"));
        assertFalse(plugin().combat().isInCombat(id("Bob")));
        plugin().combat().setPvPEnabled(true, null);
        // A null player is announced as Console.
        assertEquals(3, count("PvP enabled by Console"));
        server.type("hit Alex Bob");
        assertTrue(plugin().combat().isInCombat(id("Bob")));
    }

    @Test
    void defaultEntryAndEliminatedNames() throws Exception {
        start("join Alex", "join Bob", "lives set Bob 1", "lives set Alex 0");
        UUID stranger = UUID.randomUUID();
        // ensureDefault writes the starting 3 lives for an unknown id but leaves Bob's 1 alone.
        plugin().lives().ensureDefault(stranger);
        plugin().lives().ensureDefault(id("Bob"));
        // This id has no joined player, so the stub's getOfflinePlayer gives it a null name, and
        // the expected map holds only Alex.
        plugin().lives().setLives(UUID.randomUUID(), 0);
        String lives = Files.readString(root.toPath().resolve("plugins/MultipleLivesPlugin/lives.yml"));
        assertTrue(lives.contains(stranger + ":\n    lives: 3") && lives.contains(id("Bob") + ":\n    lives: 1"));
        assertEquals(Map.of(id("Alex"), "Alex"), plugin().lives().getEliminatedNames());
    }

    @Test
    void prefixedMessage() throws Exception {
        start("join Alex");
        Msg.send(Bukkit.getPlayer("Alex"), "&atext");
        // The last printed line must be Alex's: the prefix in §f brackets with §6§l text, then &a
        // converted to §a.
        assertTrue(server.out.get(server.out.size() - 1).matches("Alex: \u00A7f\\[\u00A76\u00A7l.*\u00A7f] \u00A7atext"));
        // comp reads & codes, so serializing back with the ampersand serializer gives the input
        // unchanged.
        assertEquals("&atext", LegacyComponentSerializer.legacyAmpersand().serialize(Msg.comp("&atext")));
    }
}
