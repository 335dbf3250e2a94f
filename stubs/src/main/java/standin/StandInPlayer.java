// Stand-in for the server: a player who is online, in the one world.
package standin;

import java.net.InetSocketAddress;
import java.util.*;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.*;

public class StandInPlayer implements Player {
    private final StandInServer server;
    private final String name;
    private final UUID id;
    private final InetSocketAddress address;
    private final Contents inventory = new Contents();
    Location location;
    private GameMode gameMode = GameMode.SURVIVAL;
    private boolean allowFlight;
    private boolean flying;

    StandInPlayer(StandInServer server, String name, InetSocketAddress address, Location location) {
        this.server = server;
        this.name = name;
        this.id = StandInServer.offlineId(name);
        this.address = address;
        this.location = location;
    }

    @Override public String getName() { return name; }
    @Override public UUID getUniqueId() { return id; }
    @Override public boolean isOnline() { return server.getPlayer(id) == this; }
    @Override public boolean isOp() { return server.isOp(name); }
    @Override public boolean hasPermission(String node) { return server.permits(node, isOp()); }
    @Override public void sendMessage(String message) { server.print("[" + name + "] " + message); }
    @Override public void kickPlayer(String message) { server.kick(this, message); }
    @Override public InetSocketAddress getAddress() { return address; }
    @Override public Location getLocation() { return location.clone(); }
    @Override public boolean teleport(Entity destination) { return teleport(destination.getLocation()); }

    @Override
    public boolean teleport(Location to) {
        // Always succeeds and fires no event; in Bukkit a cancelled PlayerTeleportEvent makes
        // teleport return false.
        location = to.clone();
        server.print(String.format(Locale.ROOT, "* %s teleported to %s %.1f %.1f %.1f",
                name, to.getWorld().getName(), to.getX(), to.getY(), to.getZ()));
        return true;
    }

    @Override public GameMode getGameMode() { return gameMode; }

    @Override
    public void setGameMode(GameMode mode) {
        if (mode == gameMode) return;
        gameMode = mode;
        server.print("* " + name + "'s game mode is now " + mode);
    }

    @Override public boolean getAllowFlight() { return allowFlight; }

    @Override
    public void setAllowFlight(boolean flight) {
        if (!flight) flying = false;
        if (flight == allowFlight) return;
        allowFlight = flight;
        server.print("* " + name + (flight ? " can fly now" : " can no longer fly"));
    }

    @Override public boolean isFlying() { return flying; }
    /**
     * Accepts true even when flight is not allowed; Bukkit throws IllegalArgumentException then.
     */
    @Override public void setFlying(boolean value) { flying = value; }
    @Override public PlayerInventory getInventory() { return inventory; }

    @Override
    public InventoryView openInventory(Inventory opened) {
        // Only prints the contents; no screen opens, and the view's top inventory is the one
        // passed in.
        String holder = opened instanceof Contents c ? c.owner().getName() + "'s" : "an";
        List<String> items = Arrays.stream(opened.getContents()).filter(Objects::nonNull)
                .map(i -> i.getType() + " x " + i.getAmount()).toList();
        server.print("* " + name + " opened " + holder + " inventory: " + (items.isEmpty() ? "(empty)" : String.join(", ", items)));
        return () -> opened;
    }

    /** 36 slots; each item added takes the first empty one. */
    private final class Contents implements PlayerInventory {
        private final ItemStack[] slots = new ItemStack[36];

        Player owner() { return StandInPlayer.this; }

        @Override public ItemStack[] getContents() { return slots.clone(); }

        @Override
        public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
            HashMap<Integer, ItemStack> left = new HashMap<>();
            for (int i = 0; i < items.length; i++) {
                // Never fills a partial stack or checks stack size, unlike Bukkit's addItem, which
                // merges same items first.
                int free = Arrays.asList(slots).indexOf(null);
                if (free < 0) left.put(i, items[i]); else slots[free] = items[i];
            }
            return left;
        }
    }
}
