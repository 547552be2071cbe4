/*
 * Creates or moves a bookmark at a given commit by running Mercurial's bookmark command.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class BookmarkOperation extends HgOperation {

    public BookmarkOperation(Location context, HgExecutable executable, File tempDirectory) {
        super(context, executable, tempDirectory);
    }

    public void bookmark(@NotNull RefName3 ref, @NotNull ObjectId2 commit, @NotNull OutputHandler outputHandler, @NotNull CancellationChecker cancellationChecker) {
        List args = new ArrayList();
        args.add("--verbose");
        // --force lets an existing bookmark of that name be moved to the new revision instead of
        // the command failing.
        args.add("--force");
        args.add("--rev");
        args.add(commit.getValue());
        args.add(ref.getDisplayName());
        // For commit value abc and display name feature, the arguments are --verbose --force --rev
        // abc feature.
        this.runCommand("bookmark", args, outputHandler, cancellationChecker);
    }
}
