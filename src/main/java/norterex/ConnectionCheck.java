/*
 * Checks that a repository URL can be reached before a command continues. Subclasses supply
 * connect, and the final doExecute wraps it with a status message and error handling. A successful
 * connect's listener is returned as is, and a cancellation yields null. Any AppException becomes a
 * ConnectionErrorReport that later shows a hint plus the exception text.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public abstract class ConnectionCheck
        extends OperationBase {
    private static final Logger2 log = LoggerFactory.getLogger("sg.command.ping");
    /**
     * Package-visible so that ConnectionErrorReport can name the URL in its dialog.
     */
    final Url repository;

    /**
     * Called only from doExecute, after the status text is set; an AppException thrown here is
     * turned into an error report.
     */
    protected abstract ActionListener connect(Url url, FailureHandler failureHandler, CancellationChecker cancellationChecker) throws AppException;

    protected ConnectionCheck(@NotNull Url repository, @NotNull Callback callback) {
        super(callback);
        if (repository == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (callback == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        this.repository = repository;
    }

    @Override
    protected final ActionListener doExecute(@NotNull FailureHandler failureHandler, @NotNull CancellationChecker cancellationChecker, @NotNull OwnerWindow ownerWindow) {
        if (failureHandler == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (cancellationChecker == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        if (ownerWindow == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        failureHandler.setStatus(Strings2.translate("Checking connection to repository"));
        try {
            return this.connect(this.repository, failureHandler, cancellationChecker);
        } catch (CancelledException2 e) {
            return null;
        } catch (AppException e) {
            String exceptionMessage = e.getMessage();
            log.debug(exceptionMessage, e);
            // Example: the message "timeout" gives "Please check the repository URL.", a blank
            // line, then "timeout"; an empty message leaves only the first sentence.
            StringBuilder msg = new StringBuilder();
            msg.append("Please check the repository URL.");
            if (!Strings.isEmpty(exceptionMessage)) {
                msg.append("\n\n");
                msg.append(exceptionMessage);
            }
            return new ConnectionErrorReport(this, msg);
        }
    }
}
