package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public final class ConflictMergeTool extends AbstractMergeTool {

    public ConflictMergeTool(@NotNull MergeToolContext command, @NotNull CharsetProvider charset, @NotNull RepositoryRegistry repository, @NotNull MessageBus bus, @NotNull ContentSource source, @NotNull ToolCatalog catalog, ContentLoader applier, @NotNull DiffOptions watcher, @NotNull ChangeApplier applier2, @NotNull ResultConsumer consumer, @NotNull MergeToolLauncher tool) {
		super(charset, repository, new ConflictMarkers(), bus, source, catalog, applier, watcher, command.getFileSystem(), command.getSettings(), tool, command.getScheduler(), command.getNotifier(), consumer, applier2);
		this.repoFile = command.getRepositoryInfo();
	}

    @Override
    protected ConflictSolver createConflictSolver(RepositoryEntry2 file, CommandRegistry taskRunner) {
        return new ConflictResolver(file, taskRunner);
    }

	private final RepositoryInfo repoFile;

	@Override
	protected String getRootDirectory() {
		File file = this.repoFile.getMetadataDirectory();
		return file != null ? file.getParent() : null;
	}
}
