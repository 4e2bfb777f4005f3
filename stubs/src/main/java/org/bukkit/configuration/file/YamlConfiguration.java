// Stand-in for the Paper server API (not Paper's code): only what RalnoRia calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

/** YAML read and written by SnakeYAML; keys read back as strings. */
public class YamlConfiguration extends FileConfiguration {

    /** A file that can't be read or parsed gives an empty configuration, with the error printed. */
    @SuppressWarnings("unchecked")
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try (Reader reader = Files.newBufferedReader(file.toPath())) {
            if (stringKeys(new Yaml().load(reader)) instanceof Map<?, ?> m) config.map.putAll((Map<String, Object>) m);
        } catch (IOException | YAMLException e) {
            System.err.println("Cannot load " + file + ": " + e);
        }
        return config;
    }

    private static Object stringKeys(Object node) {
        if (node instanceof Map<?, ?> m) {
            Map<String, Object> copy = new LinkedHashMap<>();
            m.forEach((k, v) -> copy.put(String.valueOf(k), stringKeys(v)));
            return copy;
        }
        if (node instanceof List<?> list) return list.stream().map(YamlConfiguration::stringKeys).toList();
        return node;
    }

    @Override
    public void save(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        Files.writeString(file.toPath(), new Yaml(options).dump(map));
    }
}
