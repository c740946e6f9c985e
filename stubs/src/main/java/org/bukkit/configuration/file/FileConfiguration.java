// Stand-in for the Bukkit API's configuration (see stubs/ in the README): the values of the
// data folder's config.yml over those of the jar's config.yml.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
	private final Map<String, Object> values = new HashMap<String, Object>();

	public FileConfiguration(File file, InputStream defaults) {
		try {
			load(defaults);
			if (file.exists()) {
				load(Files.newInputStream(file.toPath()));
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Reads one YAML file into the values, and closes it. */
	private void load(InputStream in) throws IOException {
		try (in) {
			Map<String, Object> map = new Yaml().load(in);
			if (map != null) {
				values.putAll(map);
			}
		}
	}

	public FileConfiguration options() {
		return this;
	}

	// Defaults are always read under the file's values here, so there is nothing to copy.
	public void copyDefaults(boolean copy) {
	}

	public double getDouble(String path) {
		// Top-level keys only; Bukkit also resolves dotted paths into sections.
		Object value = values.get(path);
		return value instanceof Number ? ((Number) value).doubleValue() : 0;
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(values.get(path));
	}
}
