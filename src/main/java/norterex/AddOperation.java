/*
 * Schedules working-copy files for addition by running Mercurial's add command verbosely, with the
 * file arguments written out by HgOperation.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class AddOperation extends HgOperation {

    public AddOperation(Location context, HgExecutable executable, File tempDirectory) {
        super(context, executable, tempDirectory);
    }

    public void add(@NotNull List files, @NotNull OutputHandler outputHandler, @NotNull FailureHandler failureHandler) throws AppException {
        // An empty list is refused before any list file or process is created.
        Assertions.assertTrue(files.size() > 0);
        List options = new ArrayList();
        options.add("--verbose");
        // Files are resolved against the repository location first, and exit code 1 goes in the
        // codes argument.
        runWithListFile("add", this.toRepositoryPaths(files), (List)options, outputHandler, failureHandler, new int[]{1});
    }
}
