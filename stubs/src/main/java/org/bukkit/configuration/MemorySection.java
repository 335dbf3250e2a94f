// Stand-in for the Bukkit API: a section kept in memory, its keys in the order they were set.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Holds no defaults here: a missing path gives null or the given default, where Bukkit's
 * MemorySection first looks in the root configuration's defaults.
 */
public class MemorySection implements ConfigurationSection {
    protected final Map<String, Object> map = new LinkedHashMap<>();

    protected MemorySection() {}

    @Override
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        map.forEach((key, value) -> {
            keys.add(key);
            if (deep && value instanceof ConfigurationSection section) {
                section.getKeys(true).forEach(sub -> keys.add(key + "." + sub));
            }
        });
        return keys;
    }

    /** The empty path is this section itself. */
    @Override
    public Object get(String path) {
        if (path.isEmpty()) return this;
        int dot = path.indexOf('.');
        if (dot < 0) return map.get(path);
        return map.get(path.substring(0, dot)) instanceof MemorySection child ? child.get(path.substring(dot + 1)) : null;
    }

    @Override
    public void set(String path, Object value) {
        int dot = path.indexOf('.');
        if (dot < 0) {
            if (value == null) map.remove(path); else map.put(path, wrap(value));
            return;
        }
        String key = path.substring(0, dot);
        if (!(map.get(key) instanceof MemorySection)) {
            if (value == null) return;
            map.put(key, new MemorySection());
        }
        ((MemorySection) map.get(key)).set(path.substring(dot + 1), value);
    }

    @Override public boolean contains(String path) { return get(path) != null; }
    @Override public String getString(String path) { return getString(path, null); }
    @Override public int getInt(String path) { return getInt(path, 0); }
    @Override public long getLong(String path) { return getLong(path, 0); }
    @Override public double getDouble(String path) { return getDouble(path, 0); }
    @Override public boolean getBoolean(String path) { return getBoolean(path, false); }

    @Override
    public String getString(String path, String def) {
        Object value = get(path);
        return value == null ? def : value.toString();
    }

    @Override public int getInt(String path, int def) { return get(path) instanceof Number n ? n.intValue() : def; }
    @Override public long getLong(String path, long def) { return get(path) instanceof Number n ? n.longValue() : def; }
    @Override public double getDouble(String path, double def) { return get(path) instanceof Number n ? n.doubleValue() : def; }
    @Override public boolean getBoolean(String path, boolean def) { return get(path) instanceof Boolean b ? b : def; }

    @Override
    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection section ? section : null;
    }

    /** A map becomes a section, its maps sections in turn. */
    protected static Object wrap(Object value) {
        if (!(value instanceof Map<?, ?> m)) return value;
        MemorySection section = new MemorySection();
        m.forEach((k, v) -> section.map.put(String.valueOf(k), wrap(v)));
        return section;
    }

    /** The keys and values as plain nested maps. */
    protected Map<String, Object> toMap() {
        Map<String, Object> copy = new LinkedHashMap<>();
        map.forEach((k, v) -> copy.put(k, v instanceof MemorySection s ? s.toMap() : v));
        return copy;
    }
}
