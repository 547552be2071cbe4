/*
 * run performs the step once without force. On an AppException it asks the callback to confirm a
 * forced retry, passing the step name, the error and the window, and performs the step again with
 * force only when mayForce is set and the user agrees. A failure of the forced retry propagates
 * unchanged.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** One step of an operation on a repository; if it fails, the user may let it run again with force. */
abstract class OperationStep {
	protected final String name;
	protected final RepositoryView view;
	protected final OutputHandler output;
	protected final boolean mayForce;
	protected final FailureHandler monitor;
	protected final ProgressCallback callback;
	protected final OwnerWindow window;

	protected OperationStep(@NotNull String name, @NotNull RepositoryView view, @NotNull OutputHandler output, boolean mayForce, @NotNull FailureHandler monitor,
			@NotNull ProgressCallback callback, @NotNull OwnerWindow window) {
		this.name = name;
		this.view = view;
		this.output = output;
		this.mayForce = mayForce;
		this.monitor = monitor;
		this.callback = callback;
		this.window = window;
	}

	protected abstract void perform(boolean force, @NotNull RepositoryView view, OutputHandler handler, FailureHandler failureHandler) throws AppException;

	public void run() throws AppException {
		try {
			perform(false, view, output, monitor);
		}
		catch (AppException e) {
			// When mayForce is false the callback is never asked and the original exception is
			// rethrown.
			if (!mayForce || !callback.confirmForce(name, e, window)) {
				throw e;
			}
			perform(true, view, output, monitor);
		}
	}
}
