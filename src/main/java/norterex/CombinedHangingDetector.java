/*
 * Sends each ScriptRunner call to two runners and takes its hang detection from
 * HangingProcessDetector. Options and environment go to both runners, filters are chained, and a
 * dry run is reported when either runner asks for one. A result first disposes the detector, which
 * stops its watcher and closes any hang dialog, before either runner gets it.
 */
package norterex;

import java.util.Map;

import org.jetbrains.annotations.NotNull;


public final class CombinedHangingDetector extends HangingProcessDetector implements ScriptRunner {
    private final ScriptRunner first;
    private final ScriptRunner second;

    public CombinedHangingDetector(@NotNull final ScriptRunner first, @NotNull final ScriptRunner second, @NotNull final ClientFactory executor, final CommunicationCounter monitor, @NotNull final OwnerWindow parentShell) {
        super(sshWarning(first, second), executor, monitor, parentShell);
        this.first = first;
        this.second = second;
    }

    public void applyOptions(@NotNull final Map options) {
        this.first.applyOptions(options);
        this.second.applyOptions(options);
    }

    public void applyEnvironment(@NotNull final Map environment) {
        this.first.applyEnvironment(environment);
        this.second.applyEnvironment(environment);
    }

    @NotNull
    public CancellationChecker filter(@NotNull final CancellationChecker checker) {
        // The second runner's filter wraps the checker first and the first runner's filter wraps
        // that, so the first runner's filter is the outermost.
        return this.first.filter(this.second.filter(checker));
    }

    public boolean isDryRun() {
        return this.first.isDryRun() || this.second.isDryRun();
    }

    public void onResult(@NotNull final ScriptResult result) {
        this.dispose();
        try {
            this.first.onResult(result);
        } finally {
            // In finally so the second runner still receives the result when the first one throws.
            this.second.onResult(result);
        }
    }

    private static String sshWarning(ScriptRunner runner1, ScriptRunner runner2) {
        // This text becomes the detector's commandName, which HangDialogOpener passes to the
        // dialog as its hint; null leaves only the generic advice.
        return (runner1 instanceof SshEnvironmentConfigurer || runner2 instanceof SshEnvironmentConfigurer) ? "This usually happens when NorteRex/Hg is configured to use the system SSH client, which needs to ask for credentials. Due to technical issues, NorteRex/Hg can't read the SSH client's input request and hence hangs.\n\n" : null;
    }
}
