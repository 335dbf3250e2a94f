/*
 * Main plugin class: on enable it loads the config, builds the six managers, binds each command
 * name to an executor and most of them to a tab completer, and registers the listeners. On disable
 * it writes the managers' data back out. Managers must exist before commands and listeners are
 * built, because a constructor such as BanCommand's reads its manager from the plugin at once. The
 * static instance and the getters give other classes shared access to one set of managers, and
 * color turns &-codes into chat colors.
 */
package dev.dalroria;

import dev.dalroria.commands.AfkCommand;
import dev.dalroria.commands.BanCommand;
import dev.dalroria.commands.BroadcastCommand;
import dev.dalroria.commands.FlyCommand;
import dev.dalroria.commands.GmCommand;
import dev.dalroria.commands.HomeCommand;
import dev.dalroria.commands.InvSeeCommand;
import dev.dalroria.commands.IpCommand;
import dev.dalroria.commands.KickCommand;
import dev.dalroria.commands.ListCommand;
import dev.dalroria.commands.MsgCommand;
import dev.dalroria.commands.MuteCommand;
import dev.dalroria.commands.PluginsCommand;
import dev.dalroria.commands.TpaCommand;
import dev.dalroria.commands.WarpCommand;
import dev.dalroria.listeners.AfkListener;
import dev.dalroria.listeners.BanLoginListener;
import dev.dalroria.listeners.ChatListener;
import dev.dalroria.listeners.CombatListener;
import dev.dalroria.listeners.PluginCommandBlockListener;
import dev.dalroria.managers.AfkManager;
import dev.dalroria.managers.BanManager;
import dev.dalroria.managers.HomeManager;
import dev.dalroria.managers.MuteManager;
import dev.dalroria.managers.TpaManager;
import dev.dalroria.managers.WarpManager;

import org.bukkit.ChatColor;
import org.bukkit.plugin.java.JavaPlugin;

public final class DalroRia extends JavaPlugin {

    /**
     * Assigned in onEnable, so getInstance returns null until the plugin has been enabled.
     */
    private static DalroRia instance;

    private HomeManager homeManager;
    private WarpManager warpManager;
    private BanManager  banManager;
    private MuteManager muteManager;
    private TpaManager  tpaManager;
    private AfkManager  afkManager;

    @Override
    public void onEnable() {
        // Set before anything else is built, so the constructors that run below can already reach
        // the plugin through getInstance.
        instance = this;

        // saveDefaultConfig copies the bundled config.yml only when no file exists yet.
        // reloadConfig then reads the file from disk, so getConfig reflects it before any manager
        // or command reads its messages.
        saveDefaultConfig();
        reloadConfig();

        // Managers come before registerCommands because BanCommand stores getBanManager() in a
        // field when it is constructed; built in the other order, it would keep null.
        this.homeManager = new HomeManager(this);
        this.warpManager = new WarpManager(this);
        this.banManager  = new BanManager(this);
        this.muteManager = new MuteManager(this);
        this.tpaManager  = new TpaManager(this);
        this.afkManager  = new AfkManager(this);

        registerCommands();
        getServer().getPluginManager().registerEvents(new PluginCommandBlockListener(this), this);
        getServer().getPluginManager().registerEvents(new ChatListener(this), this);
        getServer().getPluginManager().registerEvents(new BanLoginListener(this), this);
        getServer().getPluginManager().registerEvents(new AfkListener(this), this);
        getServer().getPluginManager().registerEvents(new CombatListener(this), this);

        getLogger().info("DalroRia has been enabled successfully!");
    }

    @Override
    public void onDisable() {
        // A field stays null if onEnable did not get that far, and these checks let onDisable skip
        // those managers.
        if (homeManager != null) homeManager.save();
        if (warpManager != null) warpManager.save();
        if (banManager  != null) banManager.save();
        if (muteManager != null) muteManager.save();
        // The AFK manager is told to shut down rather than to save.
        if (afkManager  != null) afkManager.shutdown();

        getLogger().info("DalroRia has been disabled.");
    }

    /**
     * Every name given to getCommand must be declared in plugin.yml. Otherwise getCommand returns
     * null, the chained call throws, and enabling stops.
     */
    private void registerCommands() {
        // /plugins
        getCommand("plugins").setExecutor(new PluginsCommand(this));
        // The executor and the tab completer are two separate PluginsCommand objects with no
        // shared instance state; ip, invsee, msg and kick are wired the same way.
        getCommand("plugins").setTabCompleter(new PluginsCommand(this));

        // /ip
        getCommand("ip").setExecutor(new IpCommand(this));
        getCommand("ip").setTabCompleter(new IpCommand(this));

        // /sethome, /home, /delhome, /homes
        HomeCommand homeCmd = new HomeCommand(this);
        // One HomeCommand serves four names, so it must tell them apart by the command it
        // receives; /homes gets no tab completer.
        getCommand("sethome").setExecutor(homeCmd);
        getCommand("home").setExecutor(homeCmd);
        getCommand("delhome").setExecutor(homeCmd);
        getCommand("homes").setExecutor(homeCmd);
        getCommand("sethome").setTabCompleter(homeCmd);
        getCommand("home").setTabCompleter(homeCmd);
        getCommand("delhome").setTabCompleter(homeCmd);

        // /invsee
        getCommand("invsee").setExecutor(new InvSeeCommand(this));
        getCommand("invsee").setTabCompleter(new InvSeeCommand(this));

        // /msg
        getCommand("msg").setExecutor(new MsgCommand(this));
        getCommand("msg").setTabCompleter(new MsgCommand(this));

        // /warp, /setwarp, /warps, /delwarp
        WarpCommand warpCmd = new WarpCommand(this);
        getCommand("setwarp").setExecutor(warpCmd);
        getCommand("warp").setExecutor(warpCmd);
        getCommand("warps").setExecutor(warpCmd);
        getCommand("delwarp").setExecutor(warpCmd);
        getCommand("warp").setTabCompleter(warpCmd);
        getCommand("setwarp").setTabCompleter(warpCmd);
        getCommand("delwarp").setTabCompleter(warpCmd);

        // /list /broadcast
        getCommand("list").setExecutor(new ListCommand(this));
        getCommand("broadcast").setExecutor(new BroadcastCommand(this));

        // /ban /unban
        BanCommand banCmd = new BanCommand(this);
        // BanCommand picks ban or unban from command.getName(), so both names map to this one
        // object.
        getCommand("ban").setExecutor(banCmd);
        getCommand("unban").setExecutor(banCmd);
        getCommand("ban").setTabCompleter(banCmd);
        getCommand("unban").setTabCompleter(banCmd);

        // /mute /unmute
        MuteCommand muteCmd = new MuteCommand(this);
        getCommand("mute").setExecutor(muteCmd);
        getCommand("unmute").setExecutor(muteCmd);
        getCommand("mute").setTabCompleter(muteCmd);
        getCommand("unmute").setTabCompleter(muteCmd);

        // /kick
        getCommand("kick").setExecutor(new KickCommand(this));
        getCommand("kick").setTabCompleter(new KickCommand(this));

        // /fly
        FlyCommand flyCmd = new FlyCommand(this);
        // The same FlyCommand object is also registered as a listener, so its join handler reads
        // the same flyingPlayers set that the command updates.
        getCommand("fly").setExecutor(flyCmd);
        getCommand("fly").setTabCompleter(flyCmd);
        getServer().getPluginManager().registerEvents(flyCmd, this);

        // /afk
        getCommand("afk").setExecutor(new AfkCommand(this));

        // /gm /gmc /gms /gma /gmsp
        GmCommand gmCmd = new GmCommand(this);
        getCommand("gm").setExecutor(gmCmd);
        getCommand("gm").setTabCompleter(gmCmd);
        getCommand("gmc").setExecutor(gmCmd);
        getCommand("gms").setExecutor(gmCmd);
        getCommand("gma").setExecutor(gmCmd);
        getCommand("gmsp").setExecutor(gmCmd);

        // /tpa /tphere /tpaccept /tpdeny
        TpaCommand tpaCmd = new TpaCommand(this);
        getCommand("tpa").setExecutor(tpaCmd);
        getCommand("tpa").setTabCompleter(tpaCmd);
        getCommand("tphere").setExecutor(tpaCmd);
        getCommand("tphere").setTabCompleter(tpaCmd);
        getCommand("tpaccept").setExecutor(tpaCmd);
        getCommand("tpdeny").setExecutor(tpaCmd);
    }

    /**
     * These getters return null until onEnable has assigned the fields.
     */
    public static DalroRia getInstance()      { return instance; }
    public HomeManager getHomeManager()     { return homeManager; }
    public WarpManager getWarpManager()     { return warpManager; }
    public BanManager getBanManager()       { return banManager; }
    public MuteManager getMuteManager()     { return muteManager; }
    public TpaManager getTpaManager()       { return tpaManager; }
    public AfkManager getAfkManager()       { return afkManager; }

    public static String color(String s) {
        // Replaces & followed by a valid color or format code with the section sign Bukkit uses,
        // so "&aHi" becomes a green "Hi"; any other & is left as it is.
        return ChatColor.translateAlternateColorCodes('&', s);
    }
}
