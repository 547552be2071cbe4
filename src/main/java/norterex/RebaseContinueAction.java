/*
 * Rebase step that logs the node and continues the pending rebase; returning true makes RebaseStep
 * go on to restore the recorded branch.
 */
package norterex;

public final class RebaseContinueAction extends RebaseStepBase {
	public RebaseContinueAction(Location location) {
		super(location);
	}

	@Override
	protected boolean continueStep(RepositoryEntry2 node, RepositoryView repository, OutputSink settings, FailureHandler handler) throws AppException {
		commandKey.info("Rebase continue " + node);
		RebaseOperation.continueRebase(settings.getStatus(), repository, handler);
		return true;
	}
}
