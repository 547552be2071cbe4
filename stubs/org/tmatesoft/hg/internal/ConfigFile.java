// Stand-in for hg4j written for this project, over the hg executable.
package org.tmatesoft.hg.internal;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.tmatesoft.hg.core.HgIOException;
import org.tmatesoft.hg.core.SessionContext;

/** Reads hgrc files: [section], key = value, indented continuation lines, %include and %unset. */
public final class ConfigFile {
	private final Map<String, Map<String, String>> sections = new LinkedHashMap<>();

	/**
	 * The context is ignored in this stub, unlike hg4j, whose ConfigFile keeps it for its log.
	 */
	public ConfigFile(SessionContext ctx) {
	}

	public void addLocation(File file) throws HgIOException {
		if (!file.isFile()) {
			return;
		}
		try {
			String section = "";
			String lastKey = null;
			for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
				String trimmed = line.trim();
				if (lastKey != null && !trimmed.isEmpty() && Character.isWhitespace(line.charAt(0))) {
					Map<String, String> s = sections.get(section);
					s.put(lastKey, s.get(lastKey) + "\n" + trimmed);
					continue;
				}
				lastKey = null;
				if (trimmed.isEmpty() || trimmed.startsWith("#") || trimmed.startsWith(";")) {
					continue;
				}
				if (trimmed.startsWith("[") && trimmed.endsWith("]")) {
					section = trimmed.substring(1, trimmed.length() - 1).trim();
				}
				else if (trimmed.startsWith("%include ")) {
					File included = new File(trimmed.substring(9).trim().replaceFirst("^~", System.getProperty("user.home")));
					addLocation(included.isAbsolute() ? included : new File(file.getParentFile(), included.getPath()));
				}
				else if (trimmed.startsWith("%unset ")) {
					Map<String, String> s = sections.get(section);
					if (s != null) {
						s.remove(trimmed.substring(7).trim());
					}
				}
				else if (trimmed.indexOf('=') > 0) {
					int eq = trimmed.indexOf('=');
					lastKey = trimmed.substring(0, eq).trim();
					sections.computeIfAbsent(section, k -> new LinkedHashMap<>()).put(lastKey, trimmed.substring(eq + 1).trim());
				}
			}
		}
		catch (IOException e) {
			throw new HgIOException("Can not read configuration", e, file);
		}
	}

	public Collection<String> getSectionNames() {
		return Collections.unmodifiableSet(sections.keySet());
	}

	public Map<String, String> getSection(String section) {
		Map<String, String> s = sections.get(section);
		return s == null ? Collections.emptyMap() : Collections.unmodifiableMap(s);
	}

	public String getString(String section, String key, String defaultValue) {
		String value = getSection(section).get(key);
		return value != null ? value : defaultValue;
	}
}
