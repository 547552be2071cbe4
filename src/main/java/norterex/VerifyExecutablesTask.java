/*
 * Runs each given Git and Mercurial executable with --version and checks its output before the
 * wizard is handed them. Git passes if its lowercased output starts with "git version"; Mercurial
 * passes if its output contains "Mercurial". The first failure returns a callback carrying an
 * AppException that names the command and its output. If both pass and the task was not cancelled,
 * the returned listener passes both files to the wizard's applyExecutables.
 */
package norterex;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class VerifyExecutablesTask implements Operation {

    private final File gitExecutable;
    private final File hgExecutable;
    private final SetupWizard wizard;
    private final ClientFactory clientFactory;
    private final ErrorDisplay errorDisplay;

    VerifyExecutablesTask(@Nullable File gitExecutable, @Nullable File hgExecutable, @NotNull SetupWizard wizard, @NotNull ClientFactory clientFactory,
                          @NotNull ErrorDisplay errorDisplay) {
        this.gitExecutable = gitExecutable;
        this.hgExecutable = hgExecutable;
        this.wizard = wizard;
        this.clientFactory = clientFactory;
        this.errorDisplay = errorDisplay;
    }

    @Nullable
    @Override
    public ActionListener execute(@NotNull FailureHandler failureHandler, @NotNull CancellationChecker cancellationChecker) {
        // A null executable is skipped. Git is checked first, so an invalid Git executable means
        // Mercurial is never run.
        if (gitExecutable != null) {
            failureHandler.setMessage("Verifying Git executable...");
            final String output = runVersion(gitExecutable);
            // Null output means the process failed to start, was interrupted or exited non-zero.
            if (output == null || !output.toLowerCase().startsWith("git version")) {
                final AppException invalid = new AppException("The specified Git executable is invalid.", gitExecutable.getAbsolutePath() + " --version" + (output != null ? ":\n" + output : " failed."));
                return new VerifyGitCallback(null, invalid.getMessage(), invalid);
            }
        }
        if (hgExecutable != null) {
            failureHandler.setMessage("Verifying Mercurial executable...");
            final String output = runVersion(hgExecutable);
            if (output == null || !output.contains("Mercurial")) {
                final AppException invalid = new AppException("The specified Mercurial executable is invalid.", hgExecutable.getAbsolutePath() + " --version" + (output != null ? ":\n" + output : " failed."));
                return new VerifyHgCallback(null, invalid.getMessage(), invalid);
            }
        }
        // Cancellation is checked only after both checks have run.
        if (cancellationChecker.isCancelled()) {
            return null;
        }
        return window -> wizard.applyExecutables(gitExecutable, hgExecutable);
    }

    @Nullable
    private static String runVersion(@NotNull File executable) {
        try {
            // Merging stderr into stdout lets one read loop drain both streams, so error text also
            // ends up in the output shown.
            final Process process = new ProcessBuilder(executable.getAbsolutePath(), "--version").redirectErrorStream(true).start();
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream input = process.getInputStream()) {
                final byte[] buffer = new byte[1024];
                // Reads until the stream reports end of input with -1.
                for (int count = input.read(buffer); count >= 0; count = input.read(buffer)) {
                    out.write(buffer, 0, count);
                }
            }
            final String output = new String(out.toByteArray(), StandardCharsets.UTF_8).trim();
            // A non-zero exit discards whatever was printed.
            return process.waitFor() == 0 ? output : null;
        } catch (IOException e) {
            return null;
        } catch (InterruptedException e) {
            // Restores the interrupt flag that catching InterruptedException cleared.
            Thread.currentThread().interrupt();
            return null;
        }
    }
}
