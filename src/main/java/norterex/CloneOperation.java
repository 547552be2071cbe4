/*
 * Clones a URL into a target directory by running git clone with verbose progress output. It maps
 * the four progress phases git prints onto slices of one overall progress handler. The
 * cancellation checker is marked cancelable before the command starts, and the URL string is
 * passed along with the command to the runner.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class CloneOperation extends CommandOperation {

  public CloneOperation(@NotNull File workDir, @NotNull GitRunner context) {
    super(workDir, context);
  }

  public void cloneRepository(Url url, File targetDir, @NotNull OutputHandler output, @NotNull FailureHandler progressHandler, CancellationChecker cancellationChecker) {
    cancellationChecker.setCancelable(true);
    String urlStr = url.toUriString(true);
    String targetDirAbsolutePath = targetDir.getAbsolutePath();
    ArrayList args = new ArrayList();
    args.add("-v");
    args.add("--progress");
    // --no-hardlinks is added only when the core.clone.noHardLinks setting is true; it defaults to
    // false.
    if(Settings.getBoolean("core.clone.noHardLinks", false)) {
      args.add("--no-hardlinks");
    }

    if(Platform.isWindows()) {
      // On Windows, UNC paths starting with two backslashes get forward slashes instead, e.g.
      // \\server\share becomes //server/share; the target directory gets the same treatment below.
      if(urlStr.startsWith("\\\\")) {
        urlStr = urlStr.replace("\\", "/");
      }

      if(targetDirAbsolutePath.startsWith("\\\\")) {
        targetDirAbsolutePath = targetDirAbsolutePath.replace("\\", "/");
      }
    }

    args.add(urlStr);
    args.add(targetDirAbsolutePath);
    // With a total of 10, compressing takes span 0 to 1, receiving objects 1 to 8, checkout 8 to 9
    // and resolving deltas 9 to 10, so receiving covers most of the bar.
    FailureHandler compressingProgress = SubProgress.create(progressHandler, 0L, 1L, 10L);
    FailureHandler receivingProgress = SubProgress.create(progressHandler, 1L, 8L, 10L);
    FailureHandler checkoutProgress = SubProgress.create(progressHandler, 8L, 9L, 10L);
    FailureHandler resolvingProgress = SubProgress.create(progressHandler, 9L, 10L, 10L);
    this.runCommandWithProgress("clone", args, output, urlStr, cancellationChecker, ProgressParser.create(compressingProgress, "remote: Compressing objects: "), ProgressParser.create(receivingProgress, "Receiving objects: "), ProgressParser.create(checkoutProgress, "Checking out files: "), ProgressParser.create(resolvingProgress, "Resolving deltas: "));
  }
}
