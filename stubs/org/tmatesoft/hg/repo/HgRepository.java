// Stand-in for hg4j written for this project, over the hg executable.
package org.tmatesoft.hg.repo;

import java.io.File;

import org.tmatesoft.hg.core.Nodeid;
import org.tmatesoft.hg.internal.Internals;
import org.tmatesoft.hg.util.Pair;
import org.tmatesoft.hg.util.Path;

public final class HgRepository {
	public static final int WORKING_COPY = -2;
	public static final int BAD_REVISION = Integer.MIN_VALUE;
	private final File workingDir;

	HgRepository(File workingDir) {
		this.workingDir = workingDir;
	}

	public File getWorkingDir() {
		return workingDir;
	}

	/**
	 * A new HgChangelog on every call in this stub, unlike hg4j, which builds one per repository
	 * and returns it again.
	 */
	public HgChangelog getChangelog() {
		return new HgChangelog(this);
	}

	public HgManifest getManifest() {
		return new HgManifest(this);
	}

	public HgDataFile getFileNode(Path path) {
		return new HgDataFile(this, path);
	}

	public HgDataFile getFileNode(String path) {
		return getFileNode(Path.create(path));
	}

	public HgTags getTags() {
		return new HgTags(this);
	}

	public HgBookmarks getBookmarks() {
		return new HgBookmarks(this);
	}

	public HgBranches getBranches() {
		return new HgBranches(this);
	}

	public HgRepoConfig getConfiguration() {
		return new HgRepoConfig(this);
	}

	public HgMergeState getMergeState() {
		return new HgMergeState(this);
	}

	public HgIgnore getIgnore() {
		return new HgIgnore(new File(workingDir, HgRepositoryFiles.HgIgnore.getPath()));
	}

	/** First and second parent of the working directory; Nodeid.NULL where there is none. */
	public Pair<Nodeid, Nodeid> getWorkingCopyParents() {
		return new HgDirstate(this).parents();
	}

	byte[] run(String... args) {
		return Internals.run(workingDir, args);
	}

	public String toString() {
		return "HgRepository[" + workingDir + "]";
	}
}
