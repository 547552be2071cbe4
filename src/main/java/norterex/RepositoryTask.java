/*
 * Base for a repository operation that is given all its inputs at construction and carried out by
 * run(), which passes the flag, view, output and failure handler on to the subclass's execute.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public abstract class RepositoryTask {
    private final String title;
    private final RepositoryView view;
    private final OutputHandler output;
    private final boolean flag;
    private final FailureHandler failureHandler;
    private final CheckoutListener listener;
    private final OwnerWindow owner;

    protected RepositoryTask(@NotNull String title, @NotNull RepositoryView view, OutputHandler output, boolean flag, @NotNull FailureHandler failureHandler, @NotNull CheckoutListener listener, @NotNull OwnerWindow owner) {
        this.title = title;
        this.view = view;
        this.output = output;
        this.flag = flag;
        this.failureHandler = failureHandler;
        this.listener = listener;
        this.owner = owner;
    }

    protected abstract void execute(boolean flag, @NotNull RepositoryView view, OutputHandler output, FailureHandler failureHandler) throws AppException;

    @NotNull
    public final OwnerWindow getOwner() {
        return owner;
    }

    public final void run() throws AppException {
        // The title is set as the failure handler's message before execute runs, so the handler
        // already carries it whenever execute uses it.
        failureHandler.setMessage(title);
        execute(flag, view, output, failureHandler);
        // Reached only if execute returns normally; an AppException skips the checkout
        // notification.
        listener.checkedOut(view);
    }
}
