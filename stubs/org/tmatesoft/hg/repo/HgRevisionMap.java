// Stand-in for hg4j written for this project, over the hg executable.
package org.tmatesoft.hg.repo;

import java.util.HashMap;
import java.util.Map;

import org.tmatesoft.hg.core.Nodeid;
import org.tmatesoft.hg.internal.Internals;

/** Changeset to index lookups for many changesets at once, from one reading of the changelog. */
public final class HgRevisionMap {
	private final HgChangelog changelog;
	private final Map<Nodeid, Integer> indexes = new HashMap<>();

	public HgRevisionMap(HgChangelog changelog) {
		this.changelog = changelog;
	}

	public HgRevisionMap init() {
		indexes.clear();
		for (String[] record : Internals.records(changelog.repo.run("log", "--hidden", "-T", "{rev}\\0{node}\\n"))) {
			indexes.put(Nodeid.fromAscii(record[1]), Integer.valueOf(record[0]));
		}
		return this;
	}

	/** @return the index, or HgRepository.BAD_REVISION if the changeset is not in the changelog */
	public int revisionIndex(Nodeid changeset) {
		Integer index = indexes.get(changeset);
		return index == null ? HgRepository.BAD_REVISION : index;
	}
}
