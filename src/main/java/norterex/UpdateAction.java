package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Updates a repository's working tree to a held commit and chooses how local changes are handled.
 * The commit id is taken at construction. execute compares the current working tree id with the
 * target commit's tree and picks a mode from that and the clean flag. It then runs an update
 * command from the factory, which reports to the sink's status handler.
 */
public final class UpdateAction extends OperationBase2 {
    private static final Logger2 LOGGER = LoggerFactory.getLogger("norterex.update");
    @NotNull
    private final ObjectId2 commitId;
    private final boolean clean;

    public UpdateAction(@NotNull Location activeRoot, @NotNull RevisionHolder revisionHolder, boolean clean) {
        super(activeRoot);
        // Read once here, so later changes to what the holder reports do not affect this action.
        this.commitId = revisionHolder.getCommitId();
        this.clean = clean;
    }

    @Override
    protected void execute(
        @NotNull RepositoryEntry2 location,
        @NotNull CommandFactory2 factory,
        @NotNull OutputSink sink,
        @NotNull CommandCallback callback,
        @NotNull FailureHandler handler,
        @NotNull CancellationChecker checker
    ) {
        LOGGER.debug("Update " + location + " (commitId=" + this.commitId + ";clean=" + this.clean + ")");
        ObjectIdProvider idProvider = new ObjectIdProvider(this.commitId);
        // Computed even for a clean update, so the session lookup always runs.
        boolean targetTreeDiffers = targetTreeDiffers(this.commitId, factory);
        UpdateMode mode;
        // The clean flag wins over the tree comparison. Otherwise a differing target tree selects
        // CHECK and a matching one selects MERGE_WITH_LOCAL_CHANGES.
        if (this.clean) {
            mode = UpdateMode.CLEAN;
        } else {
            if (targetTreeDiffers) {
                mode = UpdateMode.CHECK;
            } else {
                mode = UpdateMode.MERGE_WITH_LOCAL_CHANGES;
            }
        }

        OutputHandler outputHandler = sink.getStatus();
        UpdateCommand command = factory.createUpdateCommand();
        command.run(mode, idProvider, outputHandler, handler, checker);
    }

    private static boolean targetTreeDiffers(@NotNull ObjectId2 commitId, @NotNull CommandFactory2 factory) {
        AppConstants session = factory.getSession();
        ObjectId2 currentHead = session.getWorkingTreeId();
        // Resolves the commit through the session, then compares its tree id with the session's
        // working tree id.
        Commit headCommit = session.getCommit(session.lookup(commitId));
        ObjectId2 headTreeId = headCommit.getTree();
        return !Objects.equal(currentHead, headTreeId);
    }
}
