package norterex;

/** Skips the commit at which the rebase in progress stopped and goes on with the next ones. */
public final class RebaseSkipAction extends RebaseStepBase {
	public RebaseSkipAction(Location location) {
		super(location);
	}

	@Override
	protected boolean continueStep(RepositoryEntry2 node, RepositoryView repository, OutputSink settings, FailureHandler handler) throws AppException {
		commandKey.info("Rebase skip " + node);
		repository.getResetOp().reset(false, settings.getStatus(), RefName2.HEAD, ResetMode.hard, FailureHandler.SILENT);
		RebaseOperation.skipRebase(settings.getStatus(), repository, handler);
		return true;
	}
}
