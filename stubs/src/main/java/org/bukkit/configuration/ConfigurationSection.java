// Stand-in for the Bukkit API: keys and values, reached by dotted paths such as "a.b.c".
package org.bukkit.configuration;

import java.util.Set;

public interface ConfigurationSection {
    Set<String> getKeys(boolean deep);
    boolean contains(String path);
    Object get(String path);
    String getString(String path);
    String getString(String path, String def);
    int getInt(String path);
    int getInt(String path, int def);
    long getLong(String path);
    long getLong(String path, long def);
    double getDouble(String path);
    double getDouble(String path, double def);
    boolean getBoolean(String path);
    boolean getBoolean(String path, boolean def);
    /** A null value removes the path. */
    void set(String path, Object value);
    ConfigurationSection getConfigurationSection(String path);
}
