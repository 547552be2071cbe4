/*
 * Supplies a git runner for the log frame's working tree from the context's repository provider.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class LogViewProvider implements GitRunnerSupplier {
	final LogContext context;

	final LogFrame owner;

	LogViewProvider(LogFrame owner, LogContext context) {
		this.owner = owner;
		this.context = context;
	}

	@NotNull
	public GitRunner getRunner() {
		// The repository is looked up again on every call, passing false and the owner's working
		// tree.
		GitRunner result = this.context.getRepositoryProvider().getRepository(false, owner.workingTree).getRunner();
		if (result == null) {
			throw new IllegalStateException("@NotNull method must not return null");
		}
		return result;
	}
}
