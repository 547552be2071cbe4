/*
 * Sets the working copy's branch name by running Mercurial's branch command with the ref's id as
 * its only argument.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class BranchOperation2 extends HgOperation {

    public BranchOperation2(@NotNull Location context, @NotNull HgExecutable executable, @NotNull File tempDirectory) {
        super(context, executable, tempDirectory);
    }

    public void branch(@NotNull RefName3 ref, @NotNull OutputHandler outputHandler, @NotNull FailureHandler failureHandler) {
        List args = new ArrayList();
        args.add(ref.getId());
        // Runs with CancellationChecker.NEVER instead of a checker from the caller.
        this.runCommand("branch", args, outputHandler, CancellationChecker.NEVER);
    }
}
