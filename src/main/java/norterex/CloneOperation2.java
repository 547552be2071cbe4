/*
 * Clones a repository from a URL into a local directory with Mercurial's clone command.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CloneOperation2 extends HgCommandRunner {

    public CloneOperation2(HgExecutable executable, File directory) {
        super(executable, directory);
    }

    public void cloneRepository(@NotNull String url, @NotNull File workingDirectory, @NotNull OutputHandler outputHandler, @NotNull CancellationChecker cancellationChecker) {
        List args = new ArrayList();
        args.add(url);
        // The absolute path keeps the target independent of the runner's own directory.
        args.add(workingDirectory.getAbsolutePath());
        // An empty array is passed where other operations list exit code 1.
        this.runCommandWithExitCodes("clone", args, outputHandler, new int[0], cancellationChecker);
    }
}
