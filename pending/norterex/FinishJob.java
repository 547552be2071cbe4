/*
 * Runs a flow command against a repository as a background job, using the repository view that
 * GitFlowJob opens and closes around execute. The base class handles failures and refreshing, so
 * this class only builds the command and runs it.
 */
package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

class FinishJob extends GitFlowJob {
	public FinishJob(
			@NotNull RepositoryEntry2 context4,
			@NotNull FlowOptions options,
			@NotNull PathSet paths,
			@NotNull TaskList tasks,
			@NotNull RepositoryRef sessionFactory,
			@NotNull EventBus eventSink,
			@NotNull ChangeView view,
			@NotNull Callback callback
	) {
		super(context4, options, paths, tasks, sessionFactory, eventSink, view, callback);
	}

	@Override
	protected void execute(
			RepositoryEntry2 context4,
			FlowOptions options,
			PathSet paths,
			TaskList tasks,
			@NotNull RepositoryView repositoryView
	) throws IOException, GitException, CancelledException2, CommandException2 {
		// The command runs in the repository's directory. OutputHandler.QUIET is passed, so this
		// job hands on no command output for display.
		FlowCommandRunner.run(
				context4.getPath(),
				FlowCommands.createCommand(options, paths, tasks),
				repositoryView,
				OutputHandler.QUIET
		);
	}
}
