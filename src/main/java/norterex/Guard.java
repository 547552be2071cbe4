package norterex;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/** The callback of a task started from a window part: once the part is gone, results find no owner window. */
public abstract class Guard implements Callback {
    @NotNull
    final OwnerWindow owner;
    @NotNull
    private final OwnerWindow guarded = new ShellGuard(this);

    protected Guard(@NotNull OwnerWindow owner) {
        this.owner = owner;
    }

    protected abstract boolean isDisabled();

    @NotNull
    @Override
    public OwnerWindow getFlags() {
        return guarded;
    }

    @Override
    public void onResult(@NotNull ActionListener result) {
        if (!isDisabled()) {
            Callback.super.onResult(result);
        }
    }

    @Override
    public void invoke() {
        if (isDisabled()) {
            return;
        }
        final Shell shell = owner.getShell();
        if (shell != null && !shell.isDisposed()) {
            shell.forceActive();
        }
    }
}
