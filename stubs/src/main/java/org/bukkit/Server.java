// Stand-in for the Bukkit API (no registry here serves it): only what the plug-in and its tests use.
// Beside the server's part, it is the host: it loads a plug-in from its plugin.yml and runs the
// console, where typed lines act as players.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private static final String USAGE = "usage: join <name> [op] | <name> /<command> [args...]"
            + " | <name> click <slot> | <name> view";

    private final PrintStream out;
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final BanList nameBans = new BanList();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();

    public Server(PrintStream out) {
        this.out = out;
        // Each new Server replaces the static one that Bukkit's helpers read, so every test can
        // build its own; Bukkit itself refuses to set its server a second time.
        Bukkit.server = this;
    }

    /**
     * The type is ignored and one name list serves every type, whereas Bukkit keeps a separate
     * list per type.
     */
    public BanList getBanList(BanList.Type type) {
        return nameBans;
    }

    /** An online player, the name ignoring case, else null. */
    public Player getPlayer(String name) {
        // Only the whole name matches here; Bukkit's getPlayer also accepts the start of a name.
        return players.get(name.toLowerCase(Locale.ROOT));
    }

    public List<Player> getOnlinePlayers() {
        // Returns a fresh copy, whereas Bukkit returns an unmodifiable view of the online players.
        return new ArrayList<>(players.values());
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    /** The first word is the label, the rest, split on spaces, the args. */
    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] words = line.split(" ");
        PluginCommand command = commands.get(words[0].toLowerCase(Locale.ROOT));
        if (command == null || command.getExecutor() == null) {
            sender.sendMessage("Unknown command: /" + words[0]);
            return false;
        }
        return command.getExecutor().onCommand(sender, command, words[0],
                Arrays.copyOfRange(words, 1, words.length));
    }

    /** Reads plugin.yml from the loader, creates its main class and enables it. */
    public JavaPlugin load(ClassLoader loader) throws Exception {
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (in == null) throw new IOException("no plugin.yml");
            description = new Yaml().load(in);
        }
        Object declared = description.get("commands");
        if (declared instanceof Map<?, ?> map) {
            for (Object name : map.keySet()) commands.put(name.toString(), new PluginCommand());
        }
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main"))
                .getDeclaredConstructor().newInstance();
        plugin.init(this, (String) description.get("name"), commands);
        plugin.onEnable();
        return plugin;
    }

    /** A player joins, unless the name is banned. */
    public void join(String name, boolean op) {
        if (nameBans.isBanned(name)) {
            print(name + " was refused: " + nameBans.getReason(name));
            return;
        }
        Player player = new Player(this, name, op);
        players.put(name.toLowerCase(Locale.ROOT), player);
        print(name + " joined" + (op ? " as op" : ""));
        pluginManager.callEvent(new PlayerJoinEvent(player));
    }

    public void leave(Player player) {
        players.remove(player.getName().toLowerCase(Locale.ROOT));
    }

    public void print(String line) {
        out.println(line);
    }

    /** One console line, as the console's usage lists them; it is a tick, so tasks scheduled in it run after it. */
    public void handle(String line) {
        act(line);
        scheduler.runPending();
    }

    private void act(String line) {
        String[] words = line.trim().split("\\s+");
        if (words[0].isEmpty() || words[0].startsWith("#")) return;
        boolean command = words.length > 1 && words[1].startsWith("/");
        boolean click = words.length == 3 && words[1].equals("click") && words[2].matches("\\d{1,4}");
        boolean view = words.length == 2 && words[1].equals("view");
        if (words[0].equals("join") && (words.length == 2 || words.length == 3 && words[2].equals("op"))) {
            join(words[1], words.length == 3);
            return;
        }
        if (!command && !click && !view) {
            print(USAGE);
            return;
        }
        Player player = getPlayer(words[0]);
        if (player == null) {
            print(words[0] + " is not online");
        } else if (command) {
            dispatchCommand(player, line.trim().substring(words[0].length()).trim().substring(1));
        } else if (player.getOpenInventory() == null) {
            print(words[0] + " has no chest open");
        } else if (view) {
            view(player, player.getOpenInventory());
        } else {
            click(player, player.getOpenInventory(), Integer.parseInt(words[2]));
        }
    }

    /** An uncancelled click takes the item out of the slot, as a pick-up would. */
    private void click(Player player, InventoryView view, int slot) {
        Inventory top = view.getTopInventory();
        if (slot >= top.getSize()) {
            print("no slot " + slot + " in " + view.getTitle());
            return;
        }
        InventoryClickEvent event = new InventoryClickEvent(view, player, top.getItem(slot));
        pluginManager.callEvent(event);
        if (!event.isCancelled()) top.setItem(slot, null);
    }

    private void view(Player player, InventoryView view) {
        Inventory top = view.getTopInventory();
        print(player.getName() + " sees " + view.getTitle() + " (" + top.getSize() + " slots)");
        for (int slot = 0; slot < top.getSize(); slot++) {
            ItemStack item = top.getItem(slot);
            if (item == null) continue;
            ItemMeta meta = item.getItemMeta();
            String lore = meta.getLore() == null ? "" : " | " + String.join(" | ", meta.getLore());
            print("  " + slot + " " + item.getType() + " " + meta.getDisplayName() + lore);
        }
    }

    /** The console: java -jar bukkit-stand-in.jar <plug-in jar>, then lines on standard input. */
    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("usage: java -jar bukkit-stand-in.jar <plug-in jar>");
            System.exit(2);
        }
        Server server = new Server(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        URL jar = new File(args[0]).toURI().toURL();
        JavaPlugin plugin = server.load(new URLClassLoader(new URL[] {jar}, Server.class.getClassLoader()));
        server.print("Loaded " + plugin.getName() + "; " + USAGE);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            server.handle(line);
        }
    }
}
