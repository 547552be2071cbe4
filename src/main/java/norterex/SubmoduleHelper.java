/*
 * Runs the git command line in a submodule's work tree for git-svn. init creates the directory,
 * runs git init, writes the svn-remote settings from the target's layout and may fetch. fetch
 * lists the remote refs before and after git svn fetch to report whether anything changed. Both
 * use run, which starts git with stderr merged, collects each output line and passes it to an
 * optional handler. It raises AppException on a non-zero exit unless cancelled.
 */
package norterex;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Sets up and fetches the git-svn submodules (SVN externals cloned with git svn) below a repository's working tree. */
public final class SubmoduleHelper {
  @NotNull
  private final Location location;
  @Nullable
  private final File gitExecutable;

  public SubmoduleHelper(@NotNull Location location, @Nullable File gitExecutable) {
    this.location = location;
    this.gitExecutable = gitExecutable;
  }

  /** Fetches the new revisions of the submodule at path (git svn fetch); true if its refs changed. */
  public boolean fetch(@NotNull FilePath path, boolean checkout, boolean fetchAll, @NotNull OutputHandler handler, @NotNull FailureHandler failureHandler,
                       @NotNull CancellationChecker checker) throws AppException {
    // The submodule path is resolved against this helper's location to get the directory git runs
    // in.
    final File workTree = location.resolve(path);
    failureHandler.setMessage("Fetching " + PathText.toDisplayString(path));
    // One line per ref under refs/remotes, where git-svn keeps its branches by default. A null
    // handler keeps this listing out of the user's output.
    final List<String> before = run(workTree, null, checker, "for-each-ref", "--format=%(objectname) %(refname)", "refs/remotes");
    if (fetchAll) {
      // --fetch-all fetches every svn-remote, not only the default one.
      run(workTree, handler, checker, "svn", "fetch", "--fetch-all");
    } else {
      run(workTree, handler, checker, "svn", "fetch");
    }
    handler.flush();
    // List equality is order-sensitive, and for-each-ref sorts by refname by default. Any new
    // object id, added ref or removed ref therefore makes the lists differ.
    return !before.equals(run(workTree, null, checker, "for-each-ref", "--format=%(objectname) %(refname)", "refs/remotes"));
  }

  /** Makes the directory at path a git-svn clone of the target (git init, git svn init), fetching it if asked. */
  public void init(@NotNull FilePath path, @NotNull FilterTarget target, boolean fetch) throws AppException {
    final File workTree = location.resolve(path);
    // Creates the directory only if it is absent; a failed mkdirs stops before git runs.
    if (!workTree.isDirectory() && !workTree.mkdirs()) {
      throw new AppException("Could not create " + workTree + ".");
    }
    // Setup cannot be cancelled and its output is discarded.
    final CancellationChecker checker = CancellationChecker.NONE;
    final OutputHandler handler = OutputHandler.QUIET;
    run(workTree, handler, checker, "init");
    final SvnLayout layout = target.getLayout();
    final ConfigSetCommand config = new ConfigSetCommand(new FileLocation(workTree),
                                                         new GitRunner(gitExecutable, Runnable::run, NullScriptRunner.instance, GitRunnerListener.DEFAULT));
    // Each layout part is written only when the layout has it; a missing part leaves its key
    // unset.
    config.setConfig("svn-remote.svn.url", target.getRemote().getUri().getUrl(), handler);
    if (layout.getTrunk() != null) {
      config.setConfig("svn-remote.svn.fetch", layout.getTrunk().toString(), handler);
    }
    if (layout.getBranches() != null) {
      config.setConfig("svn-remote.svn.branches", layout.getBranches().toString(), handler);
    }
    if (layout.getTags() != null) {
      config.setConfig("svn-remote.svn.tags", layout.getTags().toString(), handler);
    }
    if (fetch) {
      // Fetches only after the settings are written, since git svn fetch reads them.
      run(workTree, handler, checker, "svn", "fetch");
    }
    handler.flush();
  }

  @NotNull
  private List<String> run(@NotNull File directory, @Nullable OutputHandler handler, @NotNull CancellationChecker checker, @NotNull String... args)
    throws AppException {
    final List<String> command = new ArrayList<String>();
    // Without a configured executable, "git" is resolved through the system path.
    command.add(gitExecutable != null ? gitExecutable.getPath() : "git");
    for (String arg : args) {
      command.add(arg);
    }
    final List<String> output = new ArrayList<String>();
    try {
      // Merging stderr puts git's error messages into the collected output and hence into the
      // failure message.
      final Process process = new ProcessBuilder(command).directory(directory).redirectErrorStream(true).start();
      try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
          // Cancellation is checked only when a line arrives. The process is then destroyed and
          // the output read so far is kept.
          if (checker.isCancelled()) {
            process.destroy();
            break;
          }
          output.add(line);
          if (handler != null) {
            handler.onStdout(line);
          }
        }
      }
      // A non-zero exit after cancellation is not an error; the partial output is returned.
      if (process.waitFor() != 0 && !checker.isCancelled()) {
        throw new AppException("git " + String.join(" ", args) + " failed in " + directory + ":\n" + String.join("\n", output));
      }
    } catch (IOException e) {
      throw new AppException("Could not run git " + String.join(" ", args) + ": " + e.getMessage(), e);
    } catch (InterruptedException e) {
      // Restores the interrupt flag before wrapping the exception, so callers can still see it.
      Thread.currentThread().interrupt();
      throw new AppException("Interrupted while running git " + String.join(" ", args) + ".", e);
    }
    return output;
  }
}
