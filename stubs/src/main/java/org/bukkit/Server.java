// Stand-in for the Paper server API, and the server's own part: it loads the plugin from plugin.yml, runs
// typed lines, calls event handlers, runs timers on ticks and prints what players and the console receive.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.kyori.adventure.text.Component;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.projectiles.ProjectileSource;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class Server implements PluginManager, BukkitScheduler {
    /** Every line printed, with its colour codes. */
    public final List<String> out = new ArrayList<>();
    public final JavaPlugin plugin;
    final Map<String, Player> online = new LinkedHashMap<>();
    private final List<Handler> handlers = new ArrayList<>();
    private final List<Runnable> tasks = new ArrayList<>();
    private long ticks;

    private final CommandSender console = new CommandSender() {
        public void sendMessage(String message) { print("console: " + message); }

        public String getName() { return "CONSOLE"; }
    };

    /** Loads and enables the plugin, with root/plugins/ as its plugins folder. */
    public Server(File root) throws Exception {
        Bukkit.server = this;
        plugin = JavaPlugin.load(this, new File(root, "plugins"));
        plugin.onEnable();
    }

    /** The console: reads typed lines until "stop"; timers run 20 ticks a second. */
    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."));
        ScheduledExecutorService thread = Executors.newSingleThreadScheduledExecutor();
        thread.scheduleAtFixedRate(() -> server.tick(1), 50, 50, TimeUnit.MILLISECONDS);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            String typed = line;
            try {
                thread.submit(() -> server.type(typed)).get();
            } catch (ExecutionException e) {
                System.out.println(e.getCause());
            }
        }
        thread.submit(server::stop).get();
        thread.shutdown();
    }

    /** join NAME, NAME /command, command (the console's), hit A B, shoot A B, die VICTIM [KILLER]. */
    public void type(String line) {
        String[] w = line.trim().split("\\s+");
        switch (w[0]) {
            case "join" -> online.put(w[1].toLowerCase(), new Player(w[1]));
            case "hit" -> {
                Entity damager = Bukkit.getPlayer(w[1]);
                damage(damager != null ? damager : new Entity() {}, player(w[2]));
            }
            case "shoot" -> {
                ProjectileSource shooter = Bukkit.getPlayer(w[1]);
                damage((Projectile) () -> shooter, player(w[2]));
            }
            case "die" -> {
                Player victim = player(w[1]);
                victim.setKiller(w.length > 2 ? player(w[2]) : null);
                call(new PlayerDeathEvent(victim));
            }
            default -> {
                if (w.length > 1 && w[1].startsWith("/")) {
                    w[1] = w[1].substring(1);
                    dispatch(player(w[0]), Arrays.copyOfRange(w, 1, w.length));
                } else {
                    dispatch(console, w);
                }
            }
        }
    }

    private Player player(String name) {
        Player player = Bukkit.getPlayer(name);
        if (player == null) throw new IllegalArgumentException("No player named " + name + " has joined.");
        return player;
    }

    private void dispatch(CommandSender sender, String[] words) {
        PluginCommand command = plugin.getCommand(words[0]);
        if (command == null) sender.sendMessage("Unknown command.");
        else command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    private void damage(Entity damager, Entity victim) {
        EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(damager, victim);
        call(event);
        print(event.isCancelled() ? "(the hit was cancelled)" : "(the hit landed)");
    }

    private void call(Object event) {
        for (Handler handler : handlers.stream().sorted(Comparator.comparing(Handler::priority)).toList()) {
            if (!handler.method.getParameterTypes()[0].isInstance(event)) continue;
            try {
                handler.method.invoke(handler.listener, event);
            } catch (ReflectiveOperationException e) {
                // A failing handler stops the event and throws out of here; Bukkit logs the error
                // and calls the remaining handlers.
                throw new IllegalStateException(e);
            }
        }
    }

    public void tick(int count) {
        for (int i = 0; i < count; i++) {
            ticks++;
            for (Runnable task : List.copyOf(tasks)) {
                if (tasks.contains(task)) task.run();
            }
        }
    }

    /**
     * Only calls onDisable: tasks and listeners stay registered, whereas Bukkit cancels a disabled
     * plugin's tasks and unregisters its listeners.
     */
    public void stop() { plugin.onDisable(); }

    public void print(String line) {
        out.add(line);
        System.out.println(line.replaceAll("\u00A7.", ""));
    }

    public PluginManager getPluginManager() { return this; }

    public void broadcast(Component message) {
        online.values().forEach(p -> p.sendMessage(message));
        console.sendMessage(message);
    }

    public void registerEvents(Listener listener, JavaPlugin owner) {
        for (Method method : listener.getClass().getMethods()) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation != null) handlers.add(new Handler(annotation.priority(), listener, method));
        }
    }

    /**
     * Ignores owner and runs only from tick(). A delay of 0 first fires a whole period later,
     * because ticks is already past first when checked: registered at tick 5 with period 20, it
     * fires at 25, whereas Bukkit runs it on the next tick.
     */
    public BukkitTask runTaskTimer(JavaPlugin owner, Runnable run, long delay, long period) {
        long first = ticks + delay;
        Runnable timed = () -> {
            if (ticks >= first && (ticks - first) % period == 0) run.run();
        };
        tasks.add(timed);
        return () -> tasks.remove(timed);
    }

    private record Handler(EventPriority priority, Listener listener, Method method) {}
}
