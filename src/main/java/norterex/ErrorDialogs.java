/*
 * Logs an exception at error level and then shows it in an error dialog titled with the program
 * name. If the exception has no message, the dialog shows its simple class name instead.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Shows an exception to the user. */
final class ErrorDialogs {
    private static final Logger2 LOG = LoggerFactory.getLogger("norterex.error");

    private ErrorDialogs() {
    }

    static void show(@NotNull Throwable error, boolean modal, @Nullable OwnerWindow owner) {
        LOG.error(error.getMessage(), error);
        final String message = error.getMessage() != null ? error.getMessage() : error.getClass().getSimpleName();
        final Throwable cause = error.getCause();
        // Detail is chosen in order: an AppException's own non-null detail, then the cause's
        // message, then none. For example, an exception wrapping a cause with message 'disk full'
        // shows 'disk full' as its detail.
        final String detail = error instanceof AppException && ((AppException) error).getDetail() != null ? ((AppException) error).getDetail()
            : cause != null && cause.getMessage() != null ? cause.getMessage() : null;
        Dialogs.showError(ProgramName.getName(), message, detail, modal, owner);
    }

    /**
     * Delegates straight to show, so both names behave the same.
     */
    static void showError(@NotNull Throwable error, boolean modal, @Nullable OwnerWindow owner) {
        show(error, modal, owner);
    }
}
