package norterex;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/** Exit: closes every window of the program; the last one closed ends it. */
public final class ExitAction extends ContentComponent {
    private final UpdateSettings settings;

    public ExitAction(@NotNull UpdateSettings settings) {
        super("Exit");
        this.settings = settings;
    }

    @Override
    protected void execute() {
        for (Shell shell : settings.getDisplay().getShells()) {
            if (!shell.isDisposed() && shell.getParent() == null) {
                shell.close();
            }
        }
    }
}
