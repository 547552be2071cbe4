/*
 * Background operation that clones a remote repository into a target directory with the configured
 * Mercurial executable. It reports progress through a tracked task, then appends the directory to
 * the project's root paths. The returned CloneResult then registers the project with the
 * collection.
 */
package norterex;

import java.io.File;
import org.jetbrains.annotations.NotNull;

public final class CloneAction extends OperationBase {
	private final Url source;
	private final File targetDir;
	final HgProject selection;
	final ProjectCollection monitor;
	final RepositoryWindow repository;
	private final HgContext connection;

	public CloneAction(final Url aSource, final File aTarget, final HgProject aSelection, final ProjectCollection aMonitor, final RepositoryWindow aRepository, final HgContext aConnection) {
		super(aRepository.getContext().getCallback());
		this.source = aSource;
		this.targetDir = aTarget;
		this.selection = aSelection;
		this.monitor = aMonitor;
		this.repository = aRepository;
		this.connection = aConnection;
	}

	@Override
	protected ActionListener doExecute(@NotNull final FailureHandler failureHandler, @NotNull final CancellationChecker cc, @NotNull final OwnerWindow owner) throws AppException {
		final String processableSource = this.source.toUriString(true);

		final PathFormatter formatter = PathFormatter.create();

		failureHandler.report("Cloning " + processableSource + " to " + formatter.shorten(this.targetDir.getAbsolutePath()) + "; this might take a while.");

		TaskResult taskResult = this.repository.startTask(new TaskInfo("Clone"));

		// success and message feed taskResult.finish in the finally block, so the task is closed
		// whether the clone succeeds or throws; on failure the exception's message is recorded and
		// the exception rethrown.
		boolean success = false;
		String message = null;
		try {
			new CloneOperation2(this.connection.getExecutable(), this.connection.getDirectory()).cloneRepository(processableSource, this.targetDir, taskResult.getTask().getOutputHandler(), cc);
			success = true;
		} catch (final Exception e) {
			success = false;
			message = e.getMessage();
			throw e;
		} finally {
			taskResult.finish(message, success);
		}

		// Reached only after a successful clone, because any exception leaves the method above.
		final RootPathsHolder settings = this.selection.getSettings();
		settings.setRootPaths(PathList.append(settings.getRootPaths(), this.targetDir));
		return new CloneResult(this);
	}
}
