package norterex;

import org.jetbrains.annotations.NotNull;

/** Runs the merge or rebase of a pull in the fetch's own job, before its repository view is closed, and reports its failure in the output. */
public abstract class RebaseOperationBase {
	private final String title;
	private final RepositoryView view;
	private final Settings2 output;
	private final boolean interactive;
	private final FailureHandler failureHandler;
	private final SessionContext context;
	private final OwnerWindow owner;

	protected RebaseOperationBase(@NotNull String title, @NotNull RepositoryView view, @NotNull Settings2 output, boolean interactive,
	                              @NotNull FailureHandler failureHandler, @NotNull SessionContext context, @NotNull OwnerWindow owner) {
		this.title = title;
		this.view = view;
		this.output = output;
		this.interactive = interactive;
		this.failureHandler = failureHandler;
		this.context = context;
		this.owner = owner;
	}

	protected abstract void performPull(boolean interactive, @NotNull RepositoryView view, @NotNull Settings2 output, @NotNull FailureHandler failureHandler) throws AppException;

	public void start() {
		failureHandler.setMessage(title);
		try {
			performPull(interactive, view, output, failureHandler);
		}
		catch (AppException e) {
			output.markFailed();
			output.addMessage(e.getMessage() != null ? e.getMessage() : title + " failed.");
		}
		finally {
			output.flush();
		}
	}
}
