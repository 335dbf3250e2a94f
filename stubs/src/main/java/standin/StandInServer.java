// Stand-in for the server: runs a plug-in, its players, commands, events and tasks, from console lines.
package standin;

import java.io.*;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.function.Consumer;
import java.util.logging.*;

import org.bukkit.*;
import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.*;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.util.StringUtil;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, PluginManager {
    static final String USAGE = "? join <name> [address] | quit <name> | op <name> | <name>: /<command> | <name>: <text>"
            + " | /<command> | tab <name> /<command> | move <name> <x> <y> <z> | hit <attacker> <victim>"
            + " | give <name> <item> [amount] | wait <seconds> | stop";

    private record Registered(Listener listener, Method method, EventHandler info) {}

    /** Runs at tick next, then every period ticks when period > 0. */
    private static final class Task implements BukkitTask {
        final Runnable run;
        final long period;
        long next;
        boolean cancelled;

        Task(Runnable run, long next, long period) { this.run = run; this.next = next; this.period = period; }

        @Override public void cancel() { cancelled = true; }
        @Override public boolean isCancelled() { return cancelled; }
    }

    private final File root;
    private final Consumer<String> out;
    private final World world = () -> "world";
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private final List<Registered> handlers = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private final List<StandInPlayer> online = new ArrayList<>();
    private final Set<String> ops = new HashSet<>();
    private long currentTick;
    private int nextPort = 50000;

    private final ConsoleCommandSender console = new ConsoleCommandSender() {
        @Override public void sendMessage(String message) { print("[console] " + message); }
        @Override public String getName() { return "CONSOLE"; }
        @Override public boolean isOp() { return true; }
        @Override public boolean hasPermission(String name) { return true; }
    };

    /** root holds plugins/; out gets every line printed, colour codes stripped. */
    public StandInServer(File root, Consumer<String> out) {
        this.root = root;
        this.out = out;
        Bukkit.setServer(this);
    }

    public void load(File jar) {
        try {
            load(new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader()));
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Reads plugin.yml through the loader, makes the main class and enables it. */
    public void load(ClassLoader loader) {
        Map<?, ?> yml;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (in == null) throw new IllegalArgumentException("No plugin.yml");
            yml = new Yaml().load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        String name = (String) yml.get("name");
        String main = (String) yml.get("main");
        Map<String, PluginCommand> own = new HashMap<>();
        section(yml.get("commands")).forEach((label, value) -> {
            Map<?, ?> c = section(value);
            // Only the usage key is read here, unlike Bukkit, which also reads a command's aliases
            // and permission, so a command has no alias and no permission check runs before its
            // executor.
            PluginCommand command = new PluginCommand(label.toString(), Objects.toString(c.get("usage"), "/<command>"));
            own.put(command.getName().toLowerCase(Locale.ROOT), command);
        });
        commands.putAll(own);
        // Only true, false, not op and op are told apart here, and child nodes are not read;
        // Bukkit also accepts spellings such as notop or !op, which here fall through to op.
        section(yml.get("permissions")).forEach((node, value) -> permissionDefaults.put(node.toString(),
                Objects.toString(section(value).get("default"), "op").toLowerCase(Locale.ROOT)));
        JavaPlugin plugin;
        try {
            plugin = (JavaPlugin) Class.forName(main, true, loader).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot make " + main, e);
        }
        plugin.init(this, new PluginDescriptionFile(name, String.valueOf(yml.get("version")), main),
                new File(root, "plugins/" + name), loader, own, logger(name));
        plugins.add(plugin);
        plugin.setEnabled(true);
    }

    /** Disables the plug-ins and drops their tasks and listeners. */
    public void stop() {
        for (JavaPlugin plugin : plugins) plugin.setEnabled(false);
        tasks.forEach(Task::cancel);
        tasks.clear();
        handlers.clear();
    }

    private static Map<?, ?> section(Object value) {
        return value instanceof Map<?, ?> m ? m : Map.of();
    }

    private Logger logger(String name) {
        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override public void publish(LogRecord r) { print("[" + name + "] " + new SimpleFormatter().formatMessage(r)); }
            @Override public void flush() {}
            @Override public void close() {}
        });
        return logger;
    }

    @Override public PluginManager getPluginManager() { return this; }
    @Override public Plugin[] getPlugins() { return plugins.toArray(new Plugin[0]); }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method m : listener.getClass().getMethods()) {
            EventHandler info = m.getAnnotation(EventHandler.class);
            if (info == null || m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) continue;
            m.setAccessible(true);
            handlers.add(new Registered(listener, m, info));
        }
        handlers.sort(Comparator.comparing(r -> r.info().priority()));
    }

    /** Calls every handler that takes this event, LOWEST priority first, and returns the event. */
    private <T extends Event> T callEvent(T event) {
        for (Registered r : List.copyOf(handlers)) {
            if (!r.method().getParameterTypes()[0].isInstance(event)) continue;
            if (r.info().ignoreCancelled() && event instanceof Cancellable c && c.isCancelled()) continue;
            try {
                r.method().invoke(r.listener(), event);
            } catch (InvocationTargetException e) {
                error(event.getClass().getSimpleName(), e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return event;
    }

    /** Used by BukkitRunnable; a period of 0 runs the task once. */
    public BukkitTask schedule(Runnable run, long delay, long period) {
        Task task = new Task(run, currentTick + Math.max(1, delay), period);
        tasks.add(task);
        return task;
    }

    public void tick() {
        currentTick++;
        for (Task task : List.copyOf(tasks)) {
            if (task.cancelled || task.next > currentTick) continue;
            if (task.period > 0) task.next += task.period; else tasks.remove(task);
            try {
                task.run.run();
            } catch (RuntimeException e) {
                error("A task", e);
            }
        }
        tasks.removeIf(Task::isCancelled);
    }

    public void tick(int n) {
        for (int i = 0; i < n; i++) tick();
    }

    @Override public Collection<? extends Player> getOnlinePlayers() { return List.copyOf(online); }
    /**
     * Fixed at 20, where a real server reads its configured limit.
     */
    @Override public int getMaxPlayers() { return 20; }
    @Override public World getWorld(String name) { return world.getName().equals(name) ? world : null; }

    @Override
    public StandInPlayer getPlayerExact(String name) {
        for (StandInPlayer p : online) if (p.getName().equalsIgnoreCase(name)) return p;
        return null;
    }

    /** The exact name ignoring case, else the one name that starts so. */
    @Override
    public Player getPlayer(String name) {
        Player exact = getPlayerExact(name);
        if (exact != null) return exact;
        List<StandInPlayer> found = online.stream()
                .filter(p -> p.getName().regionMatches(true, 0, name, 0, name.length())).toList();
        return found.size() == 1 ? found.get(0) : null;
    }

    @Override
    public Player getPlayer(UUID id) {
        for (StandInPlayer p : online) if (p.getUniqueId().equals(id)) return p;
        return null;
    }

    @Override
    public OfflinePlayer getOfflinePlayer(String name) {
        Player player = getPlayerExact(name);
        if (player != null) return player;
        UUID id = offlineId(name);
        return new OfflinePlayer() {
            @Override public UUID getUniqueId() { return id; }
            @Override public String getName() { return name; }
            @Override public boolean isOnline() { return getPlayer(id) != null; }
        };
    }

    @Override
    public int broadcastMessage(String message) {
        for (Player p : getOnlinePlayers()) p.sendMessage(message);
        console.sendMessage(message);
        return online.size() + 1;
    }

    static UUID offlineId(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    boolean isOp(String name) { return ops.contains(name.toLowerCase(Locale.ROOT)); }

    /** By the node's default in plugin.yml: true, false, op or not op; op when not declared. */
    boolean permits(String node, boolean op) {
        return switch (permissionDefaults.getOrDefault(node, "op")) {
            case "true" -> true;
            case "false" -> false;
            case "not op" -> !op;
            default -> op;
        };
    }

    void kick(StandInPlayer player, String message) {
        // No PlayerKickEvent or PlayerQuitEvent is fired here, unlike Bukkit.
        if (online.remove(player)) print("* " + player.getName() + " was kicked: " + message);
    }

    /** Prints each line of the text, colour codes stripped. */
    void print(String text) {
        for (String line : ChatColor.stripColor(text).split("\n", -1)) out.accept(line);
    }

    private void error(String what, Throwable e) {
        print("! " + what + " failed: " + e);
        e.printStackTrace();
    }

    /** Runs "label args" for the sender. */
    private void dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        String label = words.length == 0 ? "" : words[0];
        PluginCommand command = commands.get(label.toLowerCase(Locale.ROOT));
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return;
        }
        try {
            CommandExecutor executor = command.getExecutor();
            if (executor == null || !executor.onCommand(sender, command, label, Arrays.copyOfRange(words, 1, words.length))) {
                sender.sendMessage(command.getUsage().replace("<command>", label));
            }
        } catch (RuntimeException e) {
            error("/" + label, e);
        }
    }

    /** The command's completer, else its executor when that completes, else the online players' names. */
    private void tab(StandInPlayer player, String commandLine) {
        String[] words = commandLine.split(" ", -1);
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        PluginCommand command = commands.get(words[0].toLowerCase(Locale.ROOT));
        List<String> found = List.of();
        if (command != null) {
            TabCompleter completer = command.getTabCompleter() != null ? command.getTabCompleter()
                    : command.getExecutor() instanceof TabCompleter t ? t : null;
            found = completer == null ? null : completer.onTabComplete(player, command, words[0], args);
            if (found == null) {
                String last = args.length == 0 ? "" : args[args.length - 1];
                found = StringUtil.copyPartialMatches(last, online.stream().map(Player::getName).toList(), new ArrayList<>());
            }
        }
        print("[tab]" + (found.isEmpty() ? "" : " " + String.join(", ", found)));
    }

    /** Runs one console line; see USAGE. */
    public void handle(String line) {
        try {
            run(line);
        } catch (IndexOutOfBoundsException e) {
            print(USAGE);
        } catch (Exception e) {
            print("! " + e.getMessage());
        }
    }

    private void run(String line) throws Exception {
        if (line.isBlank()) return;
        String[] w = line.trim().split(" +");
        if (line.startsWith("/")) {
            dispatchCommand(console, line.substring(1));
        } else if (w[0].endsWith(":")) {
            said(need(w[0].substring(0, w[0].length() - 1)), line.substring(line.indexOf(':') + 1).stripLeading());
        } else switch (w[0]) {
            case "join" -> join(w[1], w.length > 2 ? w[2] : "127.0.0.1");
            case "quit" -> {
                StandInPlayer player = need(w[1]);
                // Bukkit fires a PlayerQuitEvent when a player leaves; here none is fired.
                online.remove(player);
                print("* " + player.getName() + " left");
            }
            case "op" -> {
                ops.add(w[1].toLowerCase(Locale.ROOT));
                print("* " + w[1] + " is now op");
            }
            case "tab" -> tab(need(w[1]), line.substring(line.indexOf('/') + 1));
            case "move" -> move(need(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]));
            case "hit" -> callEvent(new EntityDamageByEntityEvent(need(w[1]), need(w[2])));
            case "give" -> need(w[1]).getInventory().addItem(new ItemStack(
                    Material.valueOf(w[2].toUpperCase(Locale.ROOT)), w.length > 3 ? Integer.parseInt(w[3]) : 1));
            case "wait" -> {
                for (long n = Math.round(Double.parseDouble(w[1]) * 20); n > 0; n--) {
                    Thread.sleep(50);
                    tick();
                }
            }
            case "stop" -> stop();
            default -> print(USAGE);
        }
    }

    private StandInPlayer need(String name) {
        StandInPlayer player = getPlayerExact(name);
        if (player == null) throw new IllegalArgumentException(name + " is not online");
        return player;
    }

    private void join(String name, String address) throws IOException {
        if (getPlayerExact(name) != null) {
            print("* " + name + " is already online");
            return;
        }
        StandInPlayer player = new StandInPlayer(this, name,
                new InetSocketAddress(InetAddress.getByName(address), nextPort++), new Location(world, 0, 64, 0, 0, 0));
        PlayerLoginEvent login = new PlayerLoginEvent(player);
        if (callEvent(login).getResult() != PlayerLoginEvent.Result.ALLOWED) {
            print("* " + name + " was refused: " + login.getKickMessage());
            return;
        }
        online.add(player);
        callEvent(new PlayerJoinEvent(player));
        print("* " + name + " joined");
    }

    /** A player's line: a command when it starts with a slash, else chat. */
    private void said(StandInPlayer player, String text) {
        if (text.startsWith("/")) {
            // The original text is dispatched, so a handler's setMessage is ignored here, unlike
            // CraftBukkit, which runs the event's message.
            if (!callEvent(new PlayerCommandPreprocessEvent(player, text)).isCancelled()) dispatchCommand(player, text.substring(1));
        } else {
            AsyncPlayerChatEvent chat = callEvent(new AsyncPlayerChatEvent(player, text));
            // The event's format and recipient set are ignored: the line always goes to everyone
            // as "<name> message", and the event runs on the calling thread rather than
            // asynchronously.
            if (!chat.isCancelled()) broadcastMessage("<" + player.getName() + "> " + chat.getMessage());
        }
    }

    private void move(StandInPlayer player, double x, double y, double z) {
        Location from = player.getLocation();
        Location to = new Location(from.getWorld(), x, y, z, from.getYaw(), from.getPitch());
        // The local target is kept, so a handler's setTo has no effect here, unlike Bukkit, which
        // moves the player to the event's getTo().
        if (!callEvent(new PlayerMoveEvent(player, from, to)).isCancelled()) player.location = to;
    }
}
