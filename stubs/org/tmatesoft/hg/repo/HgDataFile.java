// Stand-in for hg4j written for this project, over the hg executable.
package org.tmatesoft.hg.repo;

import java.util.List;

import org.tmatesoft.hg.core.Nodeid;
import org.tmatesoft.hg.internal.Internals;
import org.tmatesoft.hg.util.Path;

/** The history (revlog) of one file of the repository. */
public final class HgDataFile {
	private final HgRepository repo;
	private final Path path;

	HgDataFile(HgRepository repo, Path path) {
		this.repo = repo;
		this.path = path;
	}

	public Path getPath() {
		return path;
	}

	/** Whether any changeset ever recorded this file. */
	public boolean exists() {
		return !revlog().isEmpty();
	}

	public boolean isKnown(Nodeid fileRevision) {
		return findLinkRevision(fileRevision) != null;
	}

	/** The changeset that brought the given file revision. */
	public Nodeid getChangesetRevision(Nodeid fileRevision) {
		String linkRevision = findLinkRevision(fileRevision);
		if (linkRevision == null) {
			throw new HgInvalidRevisionException("No revision of " + path, fileRevision);
		}
		return Nodeid.fromAscii(new String(repo.run("log", "--hidden", "-r", linkRevision, "-T", "{node}")).trim());
	}

	private String findLinkRevision(Nodeid fileRevision) {
		for (String[] entry : revlog()) {
			if (entry[0].equals(fileRevision.toString())) {
				return entry[1];
			}
		}
		return null;
	}

	private List<String[]> revlog() {
		return Internals.fileRevlog(repo.getWorkingDir(), path.toString());
	}
}
