/*
 * Checks the Git repository at a project root and its submodules for setups that deserve a
 * warning. scan collects the root and each .gitmodules path that has a Git directory, loads each
 * one's state, and starts a RootScanTask with this checker and the entry. onRootScanned overrides
 * RepositoryChecker's hook and handles such an entry. For each child not in the inherited cache,
 * it publishes warnings through a RepoCallback. The warnings cover several remotes, a submodule
 * admin directory outside the main one, a mismatched core.worktree, and a main admin directory
 * outside its work tree or on another file store.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.storage.file.FileBasedConfig;
import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Scans a root of the shown project when it is opened or refreshed and publishes the warnings that its Git repository and submodules call for, once per repository. */
final class ProjectRootChecker extends RepositoryChecker {

	ProjectRootChecker(@NotNull NotificationPublisher notifications) {
		super(notifications);
	}

	/** Scans the root: its Git repository and the submodules that .gitmodules names. */
	void scan(@NotNull File root) {
		final List<RootChild> children = new ArrayList<>();
		// The root is added first, so it is the first child when it is a repository.
		addChild(children, root);
		final File modules = new File(root, ".gitmodules");
		if (modules.isFile()) {
			final FileBasedConfig config = new FileBasedConfig(modules, FS.DETECTED);
			try {
				// A load failure is only logged, and the loop below still reads whatever the
				// config holds.
				config.load();
			} catch (IOException | ConfigInvalidException e) {
				LOG.warn("Could not read " + modules + ": " + e.getMessage());
			}
			for (String name : config.getSubsections("submodule")) {
				final String path = config.getString("submodule", name, "path");
				// Paths are relative to the root; a submodule entry without a path is skipped.
				if (path != null) {
					addChild(children, new File(root, path));
				}
			}
		}
		new RootScanTask(this, new RootEntry(root.getPath(), children)).scan();
	}

	private static void addChild(@NotNull List<RootChild> children, @NotNull File directory) {
		// Directories without a Git directory, such as submodules not checked out, add no child.
		if (Repository4.findGitDir(directory) == null) {
			return;
		}
		// State stays null when loading fails; the child is still added, so only the
		// multiple-remotes check is skipped for it.
		RepositoryState state = null;
		try {
			state = RepositoryState.load(directory, GitConfigAccess.DEFAULT);
		} catch (Exception e) {
			LOG.warn("Could not read " + directory + ": " + e.getMessage());
		}
		children.add(new RootChild(directory.getPath(), state));
	}

	@Override
	void onRootScanned(@NotNull RootEntry root) {
		final File rootDir = new File(root.getName());
		for (RootChild child : root.getChildren()) {
			final File dir = new File(child.getName());
			// Children already in the inherited cache are skipped, and the check runs under this
			// object's lock.
			synchronized (this) {
				if (cache.containsKey(dir)) {
					continue;
				}
			}
			final NotificationPublisher publisher = new RepoCallback(this, dir);
			final boolean submodule = !dir.equals(rootDir);
			// E.g. root /w/app with child /w/app/lib/x gives ("app", "lib/x"), and the root itself
			// gives ("app", "").
			final FilePath repository = FilePath.of(rootDir.getName(), submodule ? rootDir.toPath().relativize(dir.toPath()).toString() : "");
			// Each warning key ends in the directory path, e.g. "multiple-remotes:/w/app".
			final String id = dir.getPath();
			final File adminDir = Repository4.findGitDir(dir);
			final RepositoryState state = child.getRepositoryState();
			if (state != null && state.getRemotes().size() > 1) {
				publisher.publish(new MultipleRemotesWarning("multiple-remotes:" + id, "Multiple Remotes", null, Severity.WARNING, null, false, repository));
			}
			// A missing admin directory, or one inside its own work tree like an ordinary .git,
			// needs no further check.
			if (adminDir == null || isBelow(adminDir, dir)) {
				continue;
			}
			if (submodule) {
				final File mainAdminDir = Repository4.findGitDir(rootDir);
				// A submodule's admin directory is expected under the main one, e.g.
				// /w/app/.git/modules/x.
				if (mainAdminDir != null && !isBelow(adminDir, mainAdminDir)) {
					publisher.publish(new SubmoduleAdminDirWarning("submodule-admin-dir:" + id, "Submodule Admin Directory", null, Severity.WARNING, null, false, repository, rootDir, adminDir));
				}
				final File workTree = getConfiguredWorkTree(adminDir);
				if (workTree != null && !isSame(workTree, dir)) {
					publisher.publish(new SubmoduleWorkTreeWarning("submodule-work-tree:" + id, "Submodule Work Tree", null, Severity.WARNING, null, false, repository, workTree));
				}
				continue;
			}
			// A main repository whose admin directory lies outside its work tree always gets this
			// warning, and the location warning too when the two are on different file stores.
			publisher.publish(new AdminDirOutsideWarning("admin-dir-outside:" + id, "Admin Directory Outside", null, Severity.WARNING, null, false, repository));
			if (!isSameDrive(adminDir, dir)) {
				publisher.publish(new AdminDirLocationWarning("admin-dir-location:" + id, "Admin Directory Location", null, Severity.WARNING, null, false, repository, adminDir));
			}
		}
	}

	// the work tree that the admin directory's core.worktree names, if any
	@Nullable
	private static File getConfiguredWorkTree(@NotNull File adminDir) {
		final FileBasedConfig config = new FileBasedConfig(new File(adminDir, "config"), FS.DETECTED);
		try {
			config.load();
		} catch (IOException | ConfigInvalidException e) {
			return null;
		}
		final String workTree = config.getString("core", null, "worktree");
		if (workTree == null) {
			return null;
		}
		final File file = new File(workTree);
		// Relative values resolve against the admin directory, e.g. "../../../lib/x" under
		// /w/app/.git/modules/x gives /w/app/lib/x once normalized in isSame.
		return file.isAbsolute() ? file : new File(adminDir, workTree);
	}

	private static boolean isBelow(@NotNull File file, @NotNull File directory) {
		// Compares whole path elements after normalizing, so /w/app2 is not below /w/app.
		return file.toPath().toAbsolutePath().normalize().startsWith(directory.toPath().toAbsolutePath().normalize());
	}

	private static boolean isSame(@NotNull File file1, @NotNull File file2) {
		return file1.toPath().toAbsolutePath().normalize().equals(file2.toPath().toAbsolutePath().normalize());
	}

	private static boolean isSameDrive(@NotNull File file1, @NotNull File file2) {
		try {
			return Files.getFileStore(file1.toPath()).equals(Files.getFileStore(file2.toPath()));
		} catch (IOException e) {
			// When a file store cannot be read, both count as the same drive, so no location
			// warning follows.
			return true;
		}
	}
}
