/*
 * Carries out the requests CommandServer receives from other launches and returns the reply lines.
 * "exit" schedules a UI shutdown and process exit. "project" selects a project by path. "log" and
 * "blame" open a file view on the scheduler. Anything else, including log or blame without a path,
 * gets an "unknown command" line. Every handled case answers "ok" right away, before the requested
 * work has run.
 */
package norterex;

import java.util.Collections;
import java.util.List;

import com.miratra.richtext.gui.GuiTheme;
import org.jetbrains.annotations.NotNull;

public final class CommandServerHandler {

    private static final Logger2 LOG = LoggerFactory.getLogger("norterex.server");

    private final ProjectSelectionHandler projects;
    private final FileViewHandler fileViews;
    private final ClientFactory scheduler;

    public CommandServerHandler(@NotNull AppContext context, @NotNull ProjectSelectionHandler projects, @NotNull FileViewHandler fileViews,
                                @NotNull RepositoryList repositories, @NotNull CredentialsStore credentials, @NotNull ClientFactory scheduler) {
        this.projects = projects;
        this.fileViews = fileViews;
        this.scheduler = scheduler;
    }

    @NotNull
    public List<String> handle(@NotNull String typeId, @NotNull List<String> args) {
        LOG.info("received command " + typeId + " " + args);
        // An absent or empty first argument becomes null; sendToRunningInstance sends "" when it
        // has no path.
        final String path = args.isEmpty() || args.get(0).isEmpty() ? null : args.get(0);
        if (typeId.equals("exit")) {
            // This is scheduled on the UI thread for later, so handle() can return "ok" before
            // System.exit ends the process.
            GuiTheme.executeLater(() -> {
                GuiTheme.shutdown();
                System.exit(0);
            });
            return Collections.singletonList("ok");
        }
        if (typeId.equals(OpenTarget.project.name())) {
            projects.select(path);
            return Collections.singletonList("ok");
        }
        // Log and blame need a path; without one they fall through to the unknown-command reply.
        if ((typeId.equals(OpenTarget.log.name()) || typeId.equals(OpenTarget.blame.name())) && path != null) {
            final OpenTarget target = OpenTarget.valueOf(typeId);
            // The file view opens on the scheduler, so the reply doesn't wait for it, and failures
            // go to FailureHandler.NONE.
            scheduler.submit(() -> fileViews.showFileView(path, target, FailureHandler.NONE));
            return Collections.singletonList("ok");
        }
        return Collections.singletonList("unknown command " + typeId);
    }
}
