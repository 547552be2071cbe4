/*
 * Opens a blame view for a chosen revision of a file. A ChangeHandler event is first checked by
 * accepts, which needs a revision that is present and not linked, and only then passed to handle.
 * handle starts a log task through the blame service, with a dialog task starter on the host as
 * the runner. The Entry and Object overloads cast to AnnotateState and delegate, so any other
 * event type throws ClassCastException.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class BlameHandler extends ChangeHandler {
    @NotNull
    private final RepositoryEntry2 target;
    @NotNull
    private final AppContext2 context;
    @NotNull
    private final Callback listener;
    
    public static void openBlame(@NotNull ObjectId2 revision, @NotNull RepositoryEntry2 target,
                                 @NotNull AppContext2 context, @NotNull Callback listener) {
        // Both ends of the RefPair wrap the same revision, so the task covers that single commit;
        // the same listener goes to the dialog starter and to the task.
        context.getBlameService().startLogTask(target,
            new RefPair(
                new ObjectIdProvider(revision),
                new ObjectIdProvider(revision)),
            new DialogTaskStarter(context.getHost(), FailureHandler.DEFAULT, CancellationChecker.DEFAULT, listener), listener);
    }
    
    public BlameHandler(@NotNull AnnotateState state, @NotNull RepositoryEntry2 target, @NotNull AppContext2 context,
                        @NotNull Callback listener) {
        super(state);
        this.target = target;
        this.context = context;
        this.listener = listener;
    }
    
    protected boolean accepts(@NotNull AnnotateState e) {
        if (!super.accepts(e)) {
            return false;
        } else {
            // The cast assumes each event's revision is a CommitRefAdapter or null.
            CommitRefAdapter revision = (CommitRefAdapter)e.getRevision();
            return (revision != null) && (!revision.isLinked());
        }
    }
    
    protected void handle(@NotNull AnnotateState e) {
        // The notNull assertion holds only when accepts ran first, because accepts already
        // rejected events with a null revision.
        openBlame(((CommitRefAdapter)Assertions.notNull(e.getRevision())).getRequiredObjectId(), this.target, this.context, this.listener);
    }
    
    @Override
    protected boolean accepts(Entry xt) {
        return accepts((AnnotateState)xt);
    }
    
    @Override
    protected void handle(Object o) {
        handle((AnnotateState)o);
    }
    
    @Override
    protected boolean accepts(Object o) {
        return accepts((AnnotateState)o);
    }

}
