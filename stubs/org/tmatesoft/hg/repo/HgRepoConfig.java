// Stand-in for hg4j written for this project, over the hg executable.
package org.tmatesoft.hg.repo;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.tmatesoft.hg.util.Pair;

/** The configuration in force for a repository (system, user and .hg/hgrc), as 'hg config' reports it. */
public final class HgRepoConfig {
	private final Map<String, String> values = new LinkedHashMap<>();

	HgRepoConfig(HgRepository repo) {
		String[] items = new String(repo.run("config", "-T", "{name}\\0{value}\\0"), StandardCharsets.UTF_8).split("\0", -1);
		for (int i = 0; i + 1 < items.length; i += 2) {
			values.put(items[i], items[i + 1]);
		}
	}

	public String getStringValue(String section, String key, String defaultValue) {
		String value = values.get(section + "." + key);
		return value != null ? value : defaultValue;
	}

	public PathsSection getPaths() {
		List<Pair<String, String>> paths = new ArrayList<>();
		for (Map.Entry<String, String> entry : values.entrySet()) {
			String name = entry.getKey();
			if (name.startsWith("paths.") && name.indexOf(':') < 0) {
				paths.add(new Pair<>(name.substring(6), entry.getValue()));
			}
		}
		return new PathsSection(paths);
	}

	/** The [paths] section: name and location of each remote repository. */
	public static final class PathsSection implements Iterable<Pair<String, String>> {
		private final List<Pair<String, String>> paths;

		PathsSection(List<Pair<String, String>> paths) {
			this.paths = paths;
		}

		/** @return "default" if that path is set, else null */
		public String getDefault() {
			return find("default");
		}

		/** @return the name of the path hg pushes to: "default-push" if set, else as getDefault() */
		public String getDefaultPush() {
			String push = find("default-push");
			return push != null ? push : getDefault();
		}

		private String find(String name) {
			for (Pair<String, String> path : paths) {
				if (path.first().equals(name)) {
					return name;
				}
			}
			return null;
		}

		public Iterator<Pair<String, String>> iterator() {
			return paths.iterator();
		}
	}
}
