// Stand-in for hg4j written for this project, over the hg executable.
package org.tmatesoft.hg.core;

import org.tmatesoft.hg.repo.HgRepository;
import org.tmatesoft.hg.util.CancelSupport;
import org.tmatesoft.hg.util.Path;
import org.tmatesoft.hg.util.ProgressSupport;

/** Settings of an annotation: the file, the changeset to annotate it at, cancel and progress. */
public class HgAnnotateCommand {
	private final HgRepository repo;
	private Nodeid changeset;
	private Path file;
	private boolean followRename;
	private CancelSupport cancel;
	private ProgressSupport progress;

	public HgAnnotateCommand(HgRepository repo) {
		this.repo = repo;
	}

	public HgAnnotateCommand changeset(Nodeid changeset) {
		this.changeset = changeset;
		return this;
	}

	public HgAnnotateCommand file(Path file, boolean followRename) {
		this.file = file;
		this.followRename = followRename;
		return this;
	}

	public HgAnnotateCommand set(CancelSupport cancel) {
		this.cancel = cancel;
		return this;
	}

	public HgAnnotateCommand set(ProgressSupport progress) {
		this.progress = progress;
		return this;
	}
}
