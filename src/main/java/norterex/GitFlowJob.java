/*
 * Runs one git-flow operation against a repository as a job. doExecute opens a repository view,
 * passes it with the stored options to the subclass's execute, and closes it in all cases. If
 * execute does not finish, the change view is moved to its first change on the UI thread. A full
 * refresh event is posted for the repository file after every run that opened a view.
 */
package norterex;

import java.io.IOException;

import com.miratra.richtext.gui.GuiTheme;
import org.jetbrains.annotations.NotNull;

abstract class GitFlowJob extends OperationBase {
	private final RepositoryEntry2 context4;
	private final FlowOptions options;
	/**
	 * Package-visible so that ShowFirstChangeRunnable can navigate it after a failure.
	 */
	final ChangeView view;
	private final PathSet paths;
	private final TaskList tasks;
	private final RepositoryRef sessionFactory;
	private final EventBus eventSink;

	protected abstract void execute(
			@NotNull RepositoryEntry2 context4,
			@NotNull FlowOptions options,
			@NotNull PathSet paths,
			@NotNull TaskList tasks,
			@NotNull RepositoryView repositoryView
	) throws IOException, GitException, CancelledException2, CommandException2;

	public GitFlowJob(
			@NotNull RepositoryEntry2 context4,
			@NotNull FlowOptions options,
			@NotNull PathSet paths,
			@NotNull TaskList tasks,
			@NotNull RepositoryRef sessionFactory,
			@NotNull EventBus eventSink,
			@NotNull ChangeView view,
			@NotNull Callback callback
	) {
		super(callback);
		this.context4 = context4;
		this.options = options;
		this.view = view;
		this.paths = paths;
		this.tasks = tasks;
		this.sessionFactory = sessionFactory;
		this.eventSink = eventSink;
	}

	@Override
	protected ActionListener doExecute(@NotNull FailureHandler failureHandler, @NotNull CancellationChecker cancellationChecker, @NotNull OwnerWindow ownerWindow) throws AppException {
		RepositoryView repositoryView = sessionFactory.openView(context4.getLocation());
		// ok becomes true only after execute returns. Any exception, checked or unchecked,
		// therefore leaves it false.
		boolean ok = false;
		try {
			execute(context4, options, paths, tasks, repositoryView);
			ok = true;
			return null;
		} catch (IOException e) {
			// IOException is wrapped in AppException. The other checked exceptions thrown by
			// execute are not caught here.
			throw new AppException(e);
		} finally {
			repositoryView.close();

			// Navigation is posted with invokeLater to run on the UI thread instead of this job's
			// thread.
			if (!ok) {
				GuiTheme.invokeLater(new ShowFirstChangeRunnable(this));
			}

			// The refresh is posted whether or not the command succeeded.
			eventSink.post(
					new RefreshEvent(context4.getFile(), RefreshMode.FULL)
			);
		}
	}
}
