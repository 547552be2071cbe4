// Stand-in for hg4j written for this project, over the hg executable.
package org.tmatesoft.hg.repo;

import java.util.LinkedHashMap;
import java.util.Map;

import org.tmatesoft.hg.core.Nodeid;
import org.tmatesoft.hg.internal.Internals;

/** Tags from .hgtags and .hg/localtags that are in force, without the implicit 'tip'. */
public final class HgTags {
	private final HgRepository repo;

	HgTags(HgRepository repo) {
		this.repo = repo;
	}

	public Map<String, TagInfo> getActiveTags() {
		Map<String, TagInfo> tags = new LinkedHashMap<>();
		for (String[] record : Internals.records(repo.run("tags", "-T", "{tag}\\0{node}\\0{type}\\n"))) {
			if (!"tip".equals(record[0])) {
				tags.put(record[0], new TagInfo(record[0], Nodeid.fromAscii(record[1]), "local".equals(record[2])));
			}
		}
		return tags;
	}

	public static final class TagInfo {
		private final String name;
		private final Nodeid revision;
		private final boolean local;

		TagInfo(String name, Nodeid revision, boolean local) {
			this.name = name;
			this.revision = revision;
			this.local = local;
		}

		public String name() {
			return name;
		}

		/** The tagged changeset. */
		public Nodeid revision() {
			return revision;
		}

		public boolean isLocal() {
			return local;
		}
	}
}
