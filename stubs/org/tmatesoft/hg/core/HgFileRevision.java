// Stand-in for hg4j written for this project, over the hg executable.
package org.tmatesoft.hg.core;

import org.tmatesoft.hg.util.Path;

/** A revision of a file: its path and its file (not changeset) revision. */
public final class HgFileRevision {
	private final Path path;
	private final Nodeid revision;

	HgFileRevision(Path path, Nodeid revision) {
		this.path = path;
		this.revision = revision;
	}

	public Path getPath() {
		return path;
	}

	public Nodeid getRevision() {
		return revision;
	}
}
