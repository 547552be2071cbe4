/*
 * Runs git checkout in three ways: switching to a target, optionally creating a branch and
 * discarding local changes; restoring listed paths from the index or from HEAD; and taking one
 * side of a conflict for listed files. The two path-based forms resolve entries against the
 * repository location. They then go through the batching helper inherited from
 * RepositoryOperation2, so a long path list is split across several git runs.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CheckoutOperation2 extends RepositoryOperation2 {

  private final Repository4 repository;
  private final ConfigProvider settings;

  public CheckoutOperation2(@NotNull Location repo, @NotNull GitRunner context, @NotNull Repository4 repository, @NotNull ConfigProvider section) {
    super(repo, context);
    this.repository = repository;
    this.settings = section;
  }

  public void checkoutFiles(IdProvider target, @Nullable String targetBranchName, boolean discardChanges, @NotNull OutputHandler handler, @Nullable FailureHandler progress) throws AppException {
    ArrayList args = new ArrayList();
    args.add("--quiet");
    if(targetBranchName != null) {
      args.add("-b");
      args.add(targetBranchName);
    }

    if(discardChanges) {
      args.add("-f");
    }

    String targetName = RefName2.nameOf(target);
    args.add(targetName);
    // The corrector is created before git runs, and its fix step is called only after the
    // checkout, so any line-ending adjustment works on the files git has just written; keep that
    // order.
    LineEndingCorrector lineEndingCorrector = LineEndingCorrector.openOptional(this.getRepo(), this.repository, this.settings.getConfig(), this.getContext());
    // The parser turns git's "Checking out files:" lines into progress reports for the given
    // handler.
    this.runCommand("checkout", args, handler, new ProgressParser[]{ProgressParser.create(progress, "Checking out files: ")});
    lineEndingCorrector.fixLineEndings(handler, progress);
  }

  public void checkoutPaths(List paths, boolean revisionGiven, @NotNull OutputHandler handler, @Nullable FailureHandler progress) {
    ArrayList args = new ArrayList();
    // With HEAD as the source, the paths are restored from the last commit rather than from the
    // index.
    if(revisionGiven) {
      args.add("HEAD");
    }

    List relativePaths = this.resolveEntries(paths);
    this.runInBatches("checkout", relativePaths, args, handler, progress, new int[0]);
  }

  public void checkoutConflictSide(List files, @NotNull ConflictSide side, @NotNull OutputHandler handler, @Nullable FailureHandler progress) {
    ArrayList args = new ArrayList();
    if(side == ConflictSide.ours) {
      args.add("--ours");
    } else {
      // Any side other than ours or theirs fails with a GraphException carrying the side's text.
      if(side != ConflictSide.theirs) {
        throw new GraphException("" + side);
      }

      args.add("--theirs");
    }

    List relativePaths = this.resolveEntries(files);
    this.runInBatches("checkout", relativePaths, args, handler, progress, new int[0]);
  }
}
