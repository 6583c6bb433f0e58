// Stand-in for the Paper server API.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
    private YamlConfiguration(Map<String, Object> map) { super(map); }

    /** A missing file loads empty. */
    public static YamlConfiguration loadConfiguration(File file) {
        Map<String, Object> map = null;
        try (Reader in = new FileReader(file, StandardCharsets.UTF_8)) {
            // Malformed YAML throws out of here; Bukkit logs it and returns an empty
            // configuration.
            map = new Yaml().load(in);
        } catch (IOException ignored) {
        }
        return new YamlConfiguration(map != null ? map : new LinkedHashMap<>());
    }
}
