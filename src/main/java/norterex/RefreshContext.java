/*
 * Gives a task a writer for its output. On finish, it flushes the writer and then ends the session
 * on the UI thread, skipping that step if the view was disposed in the meantime. The request,
 * popup and available arguments are accepted but not kept.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.richtext.gui.GuiTheme;
import com.miratra.richtext.gui.ToolPane;

/** A task shown in the output view: its output goes into its session until it is finished. */
final class RefreshContext implements TaskResult {
    @NotNull
    private final Session session;
    @NotNull
    private final NodeTree view;
    @NotNull
    private final SessionWriter writer;

    RefreshContext(@NotNull Session session, @NotNull TaskInfo request, @NotNull NodeTree view, @NotNull SessionWriter writer,
                   @Nullable ToolPane popup, boolean available) {
        this.session = session;
        this.view = view;
        this.writer = writer;
    }

    @NotNull
    @Override
    public Task getTask() {
        return () -> writer;
    }

    @Override
    public void finish(@Nullable String message, boolean success) {
        // Flushed on the calling thread before the UI step is queued, so all output is written
        // before the session is marked finished.
        writer.flush();
        GuiTheme.runInUiLater(() -> {
            if (!view.isDisposed()) {
                session.finish(message, success);
            }
        }, false);
    }
}
