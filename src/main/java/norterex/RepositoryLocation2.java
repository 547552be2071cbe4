/*
 * Immutable result of a repository lookup: the kind of repository, its root directory, and the
 * searched directory's path relative to that root. LogAction.findRepository builds it, and
 * BlameAction and LogAction read it.
 */
package norterex;

import java.io.File;

public class RepositoryLocation2 {
	private final VcsType vcsType;
	private final File root;
	/**
	 * For case-insensitive Git repositories this path has been resolved at HEAD; otherwise it
	 * comes straight from PathResolver.
	 */
	private final FilePath repositoryRef;

	public RepositoryLocation2(final VcsType vcsType, final File root, final FilePath repositoryRef) {
		if (vcsType == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (root == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
		if (repositoryRef == null) {
			throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
		}
		this.vcsType = vcsType;
		this.root = root;
		this.repositoryRef = repositoryRef;
	}

	/**
	 * The constructor rejects null for all three fields and they are final, so the null checks in
	 * the getters never throw.
	 */
	public VcsType getVcsType() {
		final VcsType vcsType = this.vcsType;
		if (vcsType == null) {
			throw new IllegalStateException("@NotNull method must not return null");
		}
		return vcsType;
	}

	public File getRoot() {
		final File root = this.root;
		if (root == null) {
			throw new IllegalStateException("@NotNull method must not return null");
		}
		return root;
	}

	public FilePath getRepositoryRef() {
		final FilePath repositoryRef = this.repositoryRef;
		if (repositoryRef == null) {
			throw new IllegalStateException("@NotNull method must not return null");
		}
		return repositoryRef;
	}
}
