/*
 * Base for Mercurial commands run in a repository location, with the location's file as the
 * runner's directory. runWithListFile writes one path: line per file into a temporary file, adds a
 * listfile: argument after the options, runs the command with the given exit codes and deletes the
 * file afterwards.
 */
package norterex;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class HgOperation extends HgCommandRunner {

    /**
     * Shared logger, also used by subclasses such as StatusOperation.
     */
    public static final Logger2 LOG = LoggerFactory.getLogger("norterex.hg.core.operation");
    private final Location context;
    private final File tempDirectory;

    public HgOperation(@NotNull Location context, @NotNull HgExecutable executable, @NotNull File tempDirectory) {
        super(executable, context.getFile());
        this.context = context;
        this.tempDirectory = tempDirectory;
    }

    protected final File getTempDirectory() {
        return this.tempDirectory;
    }

    /**
     * Delegates to LocationUtil to resolve each file against this location.
     */
    protected final List toRepositoryPaths(List files) {
        return LocationUtil.resolveAll(files, this.context);
    }

    // The files are passed to Mercurial through a temporary list file.
    protected final void runWithListFile(String command, List files, List options, @NotNull OutputHandler outputHandler, FailureHandler failureHandler, int... exitCodes) throws AppException {
        // The list is copied before writing, so the caller's list is only read.
        File listFile = writeListFile(new ArrayList(files), this.context, this.tempDirectory);

        try {
            List args = new ArrayList();
            if (options != null) {
                args.addAll(options);
            }

            args.add("listfile:" + listFile.getAbsolutePath());
            this.runCommandWithExitCodes(command, args, outputHandler, exitCodes, null);
        } finally {
            // In finally, so the temporary file is removed even when the command throws.
            listFile.delete();
        }

    }

    private static File writeListFile(List files, Location location, File tempDirectory) throws AppException {
        try {
            // A null suffix makes File.createTempFile use .tmp; the file is created in the
            // configured temp directory.
            File listFile = File.createTempFile("list-file", null, tempDirectory);
            PrintWriter writer = new PrintWriter(new FileWriter(listFile));
            Iterator iterator = files.iterator();

            while (iterator.hasNext()) {
                // Each element must be a File, or the cast throws ClassCastException.
                File file = (File) iterator.next();
                FilePath repositoryPath = FilePaths.of(location.getFile(), file);
                // Each line is the FilePath built from the location's file and this file, with a
                // path: prefix.
                writer.println("path:" + repositoryPath.getPath());
            }

            writer.close();
            return listFile;
        } catch (IOException e) {
            // createTempFile and opening the FileWriter are the steps that can throw IOException,
            // because PrintWriter does not throw on write errors.
            throw new AppException(e);
        }
    }
}
