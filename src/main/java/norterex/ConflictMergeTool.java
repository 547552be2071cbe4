/*
 * Configures the shared compare service for resolving conflicts: it plugs in the conflict marker
 * detector and takes file system, settings, scheduler and notifier from the merge tool context.
 * The context's repository info is kept to title the compare. Conflict solving for each file is
 * delegated to a ConflictResolver.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public final class ConflictMergeTool extends AbstractCompareService {

    public ConflictMergeTool(@NotNull MergeToolContext command, @NotNull ContentProvider charset, @NotNull FileSystemService repository, @NotNull PathChangeNotifier bus, @NotNull FileNodeFactory source, @NotNull UpdateSettings catalog, ContentLoader applier, @NotNull DiffOptions watcher, @NotNull ConfigStore2 applier2, @NotNull EditorConfig consumer, @NotNull ToolLookup tool) {
		super(charset, repository, new ConflictMarkers(), bus, source, catalog, applier, watcher, command.getFileSystem(), command.getSettings(), tool, command.getScheduler(), command.getNotifier(), consumer, applier2);
		this.repoFile = command.getRepositoryInfo();
	}

    @Override
    protected ConflictSolver createConflictSolver(RepositoryEntry2 file, CommandRegistry taskRunner) {
        return new ConflictResolver(file, taskRunner);
    }

	private final RepositoryInfo repoFile;

	@Override
	protected String getCompareTitle() {
		File file = this.repoFile.getMetadataDirectory();
		// The title is the parent path of the metadata directory, or null when there is none.
		return file != null ? file.getParent() : null;
	}
}
