package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.richtext.gui.GuiTheme;

/** Writes the output of a task into its session of the output view, from any thread. */
final class SessionWriter implements OutputHandler {
    @NotNull
    private final NodeTree view;
    private final boolean reveal;
    @Nullable
    private volatile Session session;

    /** @param reveal whether each new line is scrolled into view */
    SessionWriter(@NotNull NodeTree view, boolean reveal) {
        this.view = view;
        this.reveal = reveal;
    }

    void setSession(@NotNull Session session) {
        this.session = session;
    }

    @Override
    public void onStdout(@NotNull String line) {
        post(line, false);
    }

    @Override
    public void onStderr(@NotNull String line) {
        post(line, true);
    }

    @Override
    public void onLines(@NotNull List lines) {
        // the arguments of a command that is started: its command line
        final StringBuilder commandLine = new StringBuilder();
        for (Object argument : lines) {
            commandLine.append(commandLine.length() > 0 ? " " : "").append(argument);
        }
        post(commandLine.toString(), false);
    }

    @Override
    public void flush() {
    }

    private void post(@NotNull String line, boolean error) {
        final Session target = session;
        if (target == null) {
            return;
        }
        GuiTheme.runInUiLater(() -> {
            if (view.isDisposed()) {
                return;
            }
            target.addLine(line, error);
            final TreeNode last = target.getLastLine();
            if (reveal && last != null) {
                view.reveal(last);
            }
        }, false);
    }
}
