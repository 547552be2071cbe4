/*
 * Gathers unexpected errors in one place. create builds a reporter that writes errors.log under a
 * settings root, and install stores the build id, logger, dialog flag and active reporter in
 * static fields. report then logs the throwable, appends it to the file and, if enabled, queues a
 * non-modal dialog. Before install has run, the logger and reporter are null and report does
 * nothing.
 */
package norterex;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

import com.miratra.richtext.gui.GuiTheme;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ErrorReporter {

    /**
     * These fields are volatile, so a report on any thread sees the values the last install wrote.
     */
    private static volatile ErrorReporter installed;
    private static volatile String buildId = "";
    private static volatile Logger2 logger;
    private static volatile boolean showDialogs;

    private final File reportFile;

    private ErrorReporter(@NotNull File reportFile) {
        this.reportFile = reportFile;
    }

    @NotNull
    public static ErrorReporter create(@NotNull File settingsRoot) {
        return new ErrorReporter(new File(settingsRoot, "errors.log"));
    }

    public static void install(@NotNull String build, @NotNull Logger2 log, @NotNull ErrorReporter reporter, boolean dialogs) {
        buildId = build;
        logger = log;
        showDialogs = dialogs;
        // Assigned last. A report that reads this reporter therefore also sees the build id and
        // dialog flag written before it.
        installed = reporter;
    }

    /**
     * Each step reads its own snapshot of a static field and skips that step when it is null, so a
     * call that races with install can do part of the work.
     */
    public static void report(@NotNull Throwable throwable) {
        final Logger2 log = logger;
        if (log != null) {
            log.error("unexpected error: " + throwable, throwable);
        }
        final ErrorReporter reporter = installed;
        if (reporter != null) {
            reporter.write(throwable);
            if (showDialogs) {
                // The dialog is non-modal and has no owner window. It shows the throwable's string
                // form and the absolute path of the log file.
                GuiTheme.executeLater(() -> Dialogs.showError(ProgramName.getName(), "An unexpected error occurred.", throwable + "\n\nDetails have been written to " + reporter.reportFile.getAbsolutePath(), false, null));
            }
        }
    }

    /**
     * Shows an AppException's own message and detail directly, without logging it and without
     * writing to the file.
     */
    public static void showError(@NotNull AppException exception, boolean modal, @Nullable OwnerWindow owner) {
        Dialogs.showError(ProgramName.getName(), exception.getMessage(), exception.getDetail(), modal, owner);
    }

    /**
     * Synchronized so that concurrent reports to this reporter append whole entries one after
     * another. Each entry is a line with the date, program name and build id, then the stack
     * trace, then a blank line. An IOException is only logged.
     */
    private synchronized void write(@NotNull Throwable throwable) {
        try (PrintWriter writer = new PrintWriter(new FileWriter(reportFile, true))) {
            writer.println(new Date() + " " + ProgramName.getName() + " " + buildId);
            throwable.printStackTrace(writer);
            writer.println();
        } catch (IOException e) {
            final Logger2 log = logger;
            if (log != null) {
                log.error("could not write " + reportFile, e);
            }
        }
    }
}
