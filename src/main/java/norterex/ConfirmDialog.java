/*
 * Opening is immediate: every public method opens the dialog at once with the given task instead
 * of storing it, and the answer from Dialogs.confirm becomes AbstractTask.OK or CANCEL in the
 * task's onClosed.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Asks the user to confirm; the task given when opening it learns the answer through onClosed(). */
public final class ConfirmDialog {
    /**
     * Result code passed to the task when the user does not confirm.
     */
    private static final int CANCEL = 1;

    private final Object titleOrShell;
    private final String message;
    @Nullable
    private final String detail;
    private final String okLabel;
    private final boolean modal;
    @Nullable
    private final OwnerWindow owner;

    public ConfirmDialog(@NotNull Object titleOrShell, @NotNull String message, @Nullable String detail, @NotNull String okLabel, boolean modal,
                         @Nullable String helpId, @Nullable OwnerWindow owner) {
        this.titleOrShell = titleOrShell;
        this.message = message;
        this.detail = detail;
        this.okLabel = okLabel;
        this.modal = modal;
        this.owner = owner;
    }

    /**
     * The task's onClosed is called before open returns, with OK when confirmed and CANCEL
     * otherwise.
     */
    public void open(@NotNull AbstractTask task) {
        final boolean confirmed = Dialogs.confirm(titleOrShell, message, detail, okLabel, modal, owner);
        task.onClosed(confirmed ? AbstractTask.OK : CANCEL);
    }

    /**
     * show, run and the three setters below each just open the dialog with the task.
     */
    public void show(@NotNull AbstractTask task) {
        open(task);
    }

    public void run(@NotNull AbstractTask task) {
        open(task);
    }

    public void setAction(@NotNull AbstractTask task) {
        open(task);
    }

    public void setTask(@NotNull AbstractTask task) {
        open(task);
    }

    public void setOkTask(@NotNull AbstractTask task) {
        open(task);
    }
}
