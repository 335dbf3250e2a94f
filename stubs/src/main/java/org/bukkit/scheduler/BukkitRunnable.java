// Stand-in for the Bukkit API: a task run on the server's ticks, 20 a second.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

import standin.StandInServer;

public abstract class BukkitRunnable implements Runnable {
    private BukkitTask task;

    public BukkitTask runTaskLater(Plugin plugin, long delay) {
        return schedule(plugin, delay, 0);
    }

    public BukkitTask runTaskTimer(Plugin plugin, long delay, long period) {
        return schedule(plugin, delay, Math.max(1, period));
    }

    public void cancel() {
        if (task == null) throw new IllegalStateException("Not scheduled yet");
        task.cancel();
    }

    private BukkitTask schedule(Plugin plugin, long delay, long period) {
        if (task != null) throw new IllegalStateException("Already scheduled");
        // Needs the plug-in's server to be a StandInServer; Bukkit's runnable uses the global
        // scheduler.
        task = ((StandInServer) plugin.getServer()).schedule(this, delay, period);
        return task;
    }
}
