// Stand-in for the Paper server API. Dotted paths lead into nested maps.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("unchecked")
public class ConfigurationSection {
    protected final Map<String, Object> map;

    public ConfigurationSection(Map<String, Object> map) { this.map = map; }

    private Object get(String path) {
        Object at = map;
        for (String key : path.split("\\.")) at = at instanceof Map<?, ?> m ? m.get(key) : null;
        return at;
    }

    public int getInt(String path, int def) { return get(path) instanceof Number n ? n.intValue() : def; }

    public boolean isSet(String path) { return get(path) != null; }

    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof Map<?, ?> m ? new ConfigurationSection((Map<String, Object>) m) : null;
    }

    /** The keys of this section; the plugin asks for no deeper ones. */
    public Set<String> getKeys(boolean deep) { return map.keySet(); }

    public void set(String path, Object value) {
        String[] keys = path.split("\\.");
        Map<String, Object> at = map;
        for (int i = 0; i < keys.length - 1; i++) {
            at = (Map<String, Object>) at.computeIfAbsent(keys[i], k -> new LinkedHashMap<>());
        }
        // A null value is stored under its key, so the key stays in getKeys and in the saved file;
        // Bukkit removes the key instead.
        at.put(keys[keys.length - 1], value);
    }
}
