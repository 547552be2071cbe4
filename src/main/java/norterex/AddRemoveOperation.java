/*
 * Runs Mercurial's addremove on the given files, optionally with a rename similarity threshold,
 * through HgOperation's list-file path.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AddRemoveOperation extends HgOperation {

    public AddRemoveOperation(Location context, HgExecutable executable, File tempDirectory) {
        super(context, executable, tempDirectory);
    }

    public void addRemove(@NotNull List files, @Nullable Integer similarity, @NotNull OutputHandler outputHandler, @NotNull FailureHandler failureHandler) throws AppException {
        List options = new ArrayList();
        options.add("--verbose");
        // With similarity 90 the options become --verbose, --similarity, 90; a null similarity
        // leaves only --verbose.
        if (similarity != null) {
            options.add("--similarity");
            options.add(String.valueOf(similarity));
        }

        // Unlike add, there is no non-empty check, so an empty list still runs the command with an
        // empty list file.
        this.runWithListFile("addremove", this.toRepositoryPaths(files), (List)options, outputHandler, failureHandler, new int[]{1});
    }
}
