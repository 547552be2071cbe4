package norterex;

/** Aborts the rebase in progress, going back to the branch as it was before. */
public final class RebaseAbortAction extends RebaseStepBase {
	public RebaseAbortAction(Location location) {
		super(location);
	}

	@Override
	protected boolean continueStep(RepositoryEntry2 node, RepositoryView repository, OutputSink settings, FailureHandler handler) throws AppException {
		commandKey.info("Rebase abort " + node);
		RebaseOperation.abortRebase(settings.getStatus(), repository);
		return false;
	}
}
