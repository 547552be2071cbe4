/*
 * Replays commits from a branch onto another commit, either in-process with progress kept as files
 * under rebase-merge in the git directory, or by handing the whole job to the repository's rebase
 * handler. start picks the engine. rebase resolves headName, headCommit and ontoCommit, returns
 * early when up to date or fast-forwarded, then saveState writes the commit list and counters, and
 * the loop alternates applyStep and commitStep until msgNum passes endNum. finish then updates
 * refs, replays the rewritten list and deletes the state directory. continue, skip and abort
 * rebuild the same fields through loadState from those files.
 */
package norterex;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RebaseOperation {

  @NotNull
  private final RepositoryView repository;

  /**
   * Full ref name of the rebased branch, or "detached HEAD" or "HEAD"; persisted in head-name, and
   * turned into ref updates only when it parses as a valid ref name.
   */
  @NotNull
  private String headName;

  /**
   * Commit the branch pointed at before the rebase; stored in orig-head, and doAbort hard-resets
   * to it.
   */
  @NotNull
  private ObjectId2 headCommit;

  @NotNull
  private ObjectId2 ontoCommit;

  /**
   * One-based number of the next step to run; persisted in msgnum after every commit so an
   * interrupted rebase resumes at the same step.
   */
  private int msgNum;

  /**
   * Number of commits to replay; the loops run while msgNum <= endNum, so with 3 commits steps 1,
   * 2 and 3 run and the loop stops when msgNum reaches 4.
   */
  private int endNum;

  public static void start(
    @Nullable IdProvider branch,
    @Nullable ObjectId2 upstream,
    @NotNull IdProvider onto,
    boolean preserveMerges,
    @NotNull OutputHandler out,
    @NotNull RepositoryView repository,
    @NotNull FailureHandler failures,
    @NotNull CancellationChecker cancellation
  ) throws AppException
  {
    // The setting "internal" forces the in-process engine even when merges must be preserved,
    // "external" forces the handler, and any other value or no value forces neither.
    boolean force_internal = "internal".equals(Settings.get("core.rebase.force", null));
    boolean force_external = "external".equals(Settings.get("core.rebase.force", null));
    // If we don't have any merge commit, we start the internal rebase unless we are forced
    // to do the external rebase.
    if (preserveMerges) {
      // Merge preservation only matters if some replayed commit has two or more parents; without
      // one the flag is cleared so the in-process engine can take the job.
      List<CommitInfo2> commits = computeCommitsToReplay(branch, upstream, onto, repository, cancellation);
      if (commits != null) {
        boolean hasMerge = false;
        for (CommitInfo2 commit : commits) {
          if (commit.getParents().size() >= 2) hasMerge = true;
        }
        if (!hasMerge) {
          preserveMerges = false;
        }
      }
    }
    // Example: preserveMerges requested, no merge commit found and the setting unset gives
    // preserveMerges false, so the in-process rebase runs; with a merge commit the handler runs
    // unless forced internal.
    if (force_internal || (!preserveMerges && !force_external)) {
      new RebaseOperation(repository).rebase(branch, upstream, onto, out, failures, cancellation);
    }
    else {
      repository.getRebaseHandler().start(branch, upstream, onto, preserveMerges, out, failures);
    }
  }

  public static void continueRebase(
    @NotNull OutputHandler out,
    @NotNull RepositoryView repository,
    @NotNull FailureHandler failures
  ) throws AppException
  {
    RebaseOperation rebase = new RebaseOperation(repository);
    if (!rebase.isInProgress()) {
      throw new AppException("No rebase in progress?");
    }
    // canRebase is false when hooks exist or the rebase-merge state cannot be loaded, which
    // includes a rebase-apply rebase, so the handler continues what this class cannot read.
    if (!rebase.canRebase()) {
      repository.getRebaseHandler().continueRebase(out);
    }
    else {
      rebase.doContinue(out, failures);
    }
  }

  public static void skipRebase(
    @NotNull OutputHandler out,
    @NotNull RepositoryView repository,
    @NotNull FailureHandler failures
  ) throws AppException
  {
    RebaseOperation rebase = new RebaseOperation(repository);
    if (!rebase.isInProgress()) {
      throw new AppException("No rebase in progress?");
    }
    if (!rebase.canRebase()) {
      repository.getRebaseHandler().skipRebase(out);
    }
    else {
      // The hard reset to HEAD drops the changes of the stopped step from index and working tree
      // before doContinue resumes from the stored msgnum.
      repository.getResetOp().reset(false, out, new ObjectIdProvider(repository.getRepository().getHead()), ResetMode.hard, FailureHandler.SILENT);
      rebase.doContinue(out, failures);
    }
  }

  public static void abortRebase(
    OutputHandler out,
    RepositoryView repository
  ) throws AppException
  {
    RebaseOperation rebase = new RebaseOperation(repository);
    if (!rebase.isInProgress()) {
      throw new AppException("No rebase in progress?");
    }
    if (!rebase.canRebase()) {
      repository.getRebaseHandler().abortRebase(out);
    }
    else {
      rebase.doAbort(out);
    }
  }

  @Nullable
  public static String readHeadName(Repository4 repository) throws AppException {
    // Resolved against getDirectory(), unlike the other state paths, which use getGitDir(); the
    // trimmed content is returned, or null when the file is absent.
    File headNameFile = new File(repository.getRepository().getDirectory(), "rebase-merge/head-name");
    if (!headNameFile.isFile()) return null;
    try {
      FileInputStream in = new FileInputStream(headNameFile);
      try {
        return new String(ContentComparator.readFully(in), "UTF-8").trim();
      }
      finally {
        in.close();
      }
    }
    catch (IOException ex) {
      throw new AppException(ex);
    }
  }

  /** Lets the rebase in progress end on branch, as a rebase of branch does; abort returns branch to tip. */
  public static void setHeadName(@NotNull RepositoryView repository, @NotNull RefName2 branch, @NotNull ObjectId2 tip) throws AppException {
    // writeFile does not create directories, so this fails with an AppException unless the
    // rebase-merge directory already exists; finish later updates the ref named here and doAbort
    // resets to tip.
    File dotTargetDir = rebaseDir(repository.getRepository());
    try {
      writeFile(headNameFile(dotTargetDir), branch.getFullRefName());
      writeFile(origHeadFile(dotTargetDir), tip.getValue());
    }
    catch (IOException ex) {
      throw new AppException(ex);
    }
  }

  private static boolean hasHook(String name, RepositoryView this_) {
    File gitDir = this_.getRepository().getGitDir();
    File file = new File(gitDir, "hooks/" + name);
    // A hook counts only if it is a regular file that is also executable.
    return file.isFile() && file.canExecute();
  }

  private static void requireNoUnstaged(
    RepositoryView this_,
    String errorMsg
  ) throws AppException
  {
    if (!this_.getWorkTree().hasNoUnstaged(true)) {
        throw new AppException(errorMsg);
    }
  }

  private static void requireNoUncommitted(
    RepositoryView this_,
    String errorMsg
  )  throws AppException
  {
    if (!this_.getWorkTree().hasNoUncommitted(true)) {
        throw new AppException(errorMsg);
    }
  }

  public RebaseOperation(@NotNull RepositoryView repository) {
    this.repository = repository;
  }

  public boolean isInProgress() {
    File repoDir = repository.getRepository().getGitDir();
    // Either directory counts, but only rebase-merge state can be loaded by this class.
    return rebaseDir(repository.getRepository()).isDirectory() || new File(repoDir, "rebase-apply").isDirectory();
  }

  /**
   * Returns false when a pre-rebase or post-rewrite hook is present or loadState fails on a
   * missing file, a bad number or an advanced option; on success the fields hold the loaded state.
   */
  public boolean canRebase() {
    try {
      if (hasHook("pre-rebase", repository) || hasHook("post-rewrite", repository)) {
        return false;
      }
      loadState();
      return true;
    }
    catch (AppException ex) {
      return false;
    }
    catch (IOException ex) {
        return false;
    }
  }

  public RebaseResult2 rebase(
    @Nullable IdProvider branch,
    @Nullable ObjectId2 upstream,
    @NotNull IdProvider onto,
    @NotNull OutputHandler out,
    @NotNull FailureHandler failures,
    @NotNull CancellationChecker cancellation
  ) throws AppException
  {
    try {
      // Both checks run before HEAD or any ref is touched, so a refusal leaves the repository
      // unchanged.
      requireNoUnstaged(repository, "Cannot rebase: You have unstaged changes.\nPlease commit or stash them.");
      requireNoUncommitted(repository, "Cannot rebase: Your index contains uncommitted changes.\nPlease commit or stash them.");

      Repository4 repo = repository.getRepository();
      // A null or HEAD branch rebases the current HEAD, a local branch ref uses its full name and
      // commit, a raw id gives a detached head, and any other provider is rejected.
      if (branch != null && !RefName2.HEAD.equals(branch)) {
        if (branch instanceof RefName2 && ((RefName2)branch).isBranch()) {
          RefName2 branchRef = (RefName2)branch;
          headName = branchRef.getFullRefName();
          headCommit = repo.commitOf(branchRef);
        }
        else if (branch instanceof ObjectIdProvider) {
          headName = "detached HEAD";
          headCommit = ((ObjectIdProvider) branch).getDelegate();
        }
        else {
          throw new GraphException();
        }
      }
      else {
        headName = "HEAD";
        headCommit = repo.getHeadCommit();
      }

      // Only ref names are resolved; any onto that is not a RefName2 must be an ObjectIdProvider,
      // else the cast throws ClassCastException.
      if (onto instanceof RefName2) {
        ontoCommit = repo.commitOf(onto);
      }
      else {
        ontoCommit = ((ObjectIdProvider) onto).getDelegate();
      }

      RefName2 localBranchRef = repo.getCurrentBranch();
      String branchName = (localBranchRef != null) ? localBranchRef.getShortName() : "HEAD";

      // With no upstream or an upstream equal to onto, common ancestry of head over onto means
      // nothing needs replaying: HEAD is moved to headCommit if needed and the branch ref updated.
      if ((upstream == null) || Objects.equal(upstream, ontoCommit)) {
        if (MergeBaseFinder.hasCommonAncestry(headCommit, ontoCommit, repo, cancellation)) {
          out.onStdout("Current branch " + branchName + " is up to date.");
          if (!Objects.equal(headCommit, repo.getHead())) {
            repository.getCheckout().checkout(new ObjectIdProvider(headCommit), null, false, out, FailureHandler.SILENT);
          }
          updateRefs(out);
          return RebaseResult2.UP_TO_DATE;
        }
      }

      // Computed before the checkout below moves HEAD, because computeCommitsToReplay reads HEAD
      // when branch is null.
      List<CommitInfo2> commits = computeCommitsToReplay(branch, upstream, onto, repository, cancellation);

      out.onStdout("First, rewinding head to replay your work on top of it...");
      if (!ontoCommit.equals(headCommit)) {
        repository.getCheckout().checkout(new ObjectIdProvider(ontoCommit), null, false, out, FailureHandler.SILENT);
      }
      // ORIG_HEAD records the pre-rebase commit while HEAD now sits on onto.
      repository.getRefUpdater().update(RefName2.ORIG_HEAD, headCommit, null, out);

      // The same ancestry check with the arguments swapped; when it holds, HEAD already on onto is
      // the result and only refs are updated.
      if (MergeBaseFinder.hasCommonAncestry(ontoCommit, headCommit, repo, cancellation)) {
        out.onStdout("Fast-forwarded " + branchName + " to " + onto.getId() + ".");
        updateRefs(out);
        return RebaseResult2.FAST_FORWARD;
      }

      // State is on disk before the first step, so an exception from applyStep or commitStep
      // leaves files that continue, skip and abort can load.
      saveState(onto, commits);

      while(msgNum <= endNum) {
        applyStep(msgNum, out, failures);
        commitStep(true, out, failures);
      }
      finish(out);
      return RebaseResult2.REBASE;
    }
    catch (IOException ex) {
      throw new AppException(ex);
    }
  }

  public void doContinue(
    @NotNull OutputHandler out,
    @NotNull FailureHandler failures
  ) throws AppException
  {
    try {

      // The step's index and working tree must be fully staged; loadState then restores the
      // counters, commitStep(false) completes the stopped step and the loop runs the rest.
      repository.getRepository().getHead();

      // refresh current index first
      repository.getIndexManager().refresh(true);

      // check whether there are unstaged changes
      requireNoUnstaged(repository, "You must edit all merge conflicts and then mark them as resolved using git add.");

      loadState();
      commitStep(false, out, failures);
      while(msgNum <= endNum) {
        applyStep(msgNum, out, failures);
        commitStep(true, out, failures);
      }
      finish(out);
    }
    catch (IOException ex) {
      throw new AppException(ex);
    }
  }

  public void doAbort(@NotNull OutputHandler out) throws AppException {
    try {
      // The merge state is aborted before loading, then HEAD is re-attached to the original branch
      // when headName is a valid ref name and hard-reset to headCommit before the state directory
      // is removed.
      repository.getMergeState().abort(out);
      loadState();
      if (RefName2.isValidRefName(headName)) {
        repository.getRefUpdater().updateSymbolic(RefName2.HEAD, RefName2.fromName(headName), "rebase: aborting", out);
      }
      repository.getResetOp().reset(false, out, new ObjectIdProvider(headCommit), ResetMode.hard, FailureHandler.SILENT);
      cleanup();
    }
    catch (IOException ex) {
      throw new AppException(ex);
    }
  }

  /**
   * Commits the step named in the current file, appends "original new" to rewritten, then advances
   * and saves msgnum; force is true inside the loop and false when resuming a stopped step.
   */
  private void commitStep(
    boolean force,
    @NotNull OutputHandler out,
    @NotNull FailureHandler failures
  ) throws IOException, AppException
  {
    Repository4 repo = repository.getRepository();
    File dotTargetDir = rebaseDir(repo);
    File rewrittenFile = rewrittenFile(dotTargetDir);
    // The current file is written by applyStep before merging, so after a stop it still names the
    // commit being replayed.
    ObjectId2 currentCommit = CommitIds.fromString(readFirstLine(currentFile(dotTargetDir)));
    if (force) {
      BufferedOutput tmp = new BufferedOutput();
      try {
        repository.getCommitOp().commit(currentCommit, true, tmp, failures);
        tmp.flushTo(out);
      }
      catch (AppException ex) {
        // the failed commit is only reported if the working tree cannot be committed
        if (!repository.getWorkTree().canCommit(true)) {
          tmp.flushTo(out);
          out.onStdout("Commit failed, please do not call \"git commit\" directly, but instead do one of the following: ");
          throw new AppException("When you have resolved this problem, run \"git rebase --continue\".\n" +
                                 "If you prefer to skip this patch, run \"git rebase --skip\" instead.\n" +
                                 "To check out the original branch and stop rebasing, run \"git rebase --abort\".')");
        }
      }
      FileWriter writer = new FileWriter(rewrittenFile, true);
      try {
        // Each line pairs the replayed commit with the new HEAD; finish passes the whole file to
        // the patch applier under the name "rebase".
        writer.write(currentCommit.getValue() + ' ' + repo.getHead().getValue() + '\n');
      }
      finally {
        writer.close();
      }
    }
    else if (!repository.getWorkTree().canCommit(true)) {

      // list all unmerged files and commit if there is no unmerged file
      if (repository.getIndexState().listUnmerged(true).size() > 0) {
        out.onStdout("You still have unmerged paths in your index. Did you forget to use git add?");
        throw new AppException("When you have resolved this problem, run \"git rebase --continue\".\n" +
                               "If you prefer to skip this patch, run \"git rebase --skip\" instead.\n" +
                               "To check out the original branch and stop rebasing, run \"git rebase --abort\".')");
      }
      try {
        repository.getCommitOp().commit(currentCommit, true, out, failures);
      }
      catch (AppException ex) {
        out.onStdout("Commit failed, please do not call \"git commit\" directly, but instead do one of the following: ");
        throw new AppException("When you have resolved this problem, run \"git rebase --continue\".\n" +
                               "If you prefer to skip this patch, run \"git rebase --skip\" instead.\n" +
                               "To check out the original branch and stop rebasing, run \"git rebase --abort\".')");
      }
      FileWriter writer = new FileWriter(rewrittenFile, true);
      try {
        writer.write(currentCommit.getValue() + ' ' + repo.getHead().getValue() + '\n');
      }
      finally {
        writer.close();
      }
    }
    ObjectId2 head = repo.getHead();
    CommitInfo2 headInfo = repo.describe(head);
    out.onStdout("Committed: " + msgNum + ' ' + headInfo.getSubject());
    // Example: after step 2 of 3 msgnum holds 3, so a later doContinue starts at step 3.
    msgNum++;
    File msgNumFile = msgNumFile(dotTargetDir);
    writeFile(msgNumFile, String.valueOf(msgNum));
  }

  /**
   * Reads cmt.N, records it in current and merges it onto HEAD; exit 0 is success, 1 means
   * conflicts, 2 a strategy failure, and others are unknown, each non-zero one throwing with
   * msgnum unchanged.
   */
  private void applyStep(
    int currentStep,
    OutputHandler out,
    FailureHandler failures
  ) throws IOException, AppException
  {
    failures.report("Rebasing commit " + currentStep + " of " + endNum);
    failures.reportProgress(currentStep, endNum);
    Repository4 repo = repository.getRepository();
    File dotTargetDir = rebaseDir(repo);
    File commitFile = new File(dotTargetDir, "cmt." + currentStep);
    String line = readFirstLine(commitFile);
    ObjectId2 currentCommit = CommitIds.fromString(line);
    File currentFile = currentFile(dotTargetDir);
    writeFile(currentFile, currentCommit.getValue());
    int status = repository.getMerger().merge(currentCommit, repo.getHead(), out);
    if (status == 0) {
      return;
    }
    else if (status == 1) {
      out.onStdout("When you have resolved this problem, run \"git rebase --continue\".\n" +
                   "If you prefer to skip this patch, run \"git rebase --skip\" instead.\n" +
                   "To check out the original branch and stop rebasing, run \"git rebase --abort\".')");
      throw new AppException("When you have resolved this problem, run \"git rebase --continue\".\n" +
                             "If you prefer to skip this patch, run \"git rebase --skip\" instead.\n" +
                             "To check out the original branch and stop rebasing, run \"git rebase --abort\".')");
    }
    else if (status == 2) {
      out.onStdout("Strategy: recursive failed, try another.");
      throw new AppException("Strategy: recursive failed, try another.");
    }
    else {
      throw new AppException("Unknown exit code " + status + " from merge command.");
    }
  }

  private void finish(@NotNull OutputHandler out) throws IOException, AppException {
    // Refs move first, the rewritten list is applied next, and the state directory is deleted
    // last, so a failure before cleanup leaves the rebase still in progress.
    updateRefs(out);
    File dotTargetDir = rebaseDir(repository.getRepository());
    File rewrittenFile = rewrittenFile(dotTargetDir);
    if (rewrittenFile.isFile()) {
      FileInputStream in = new FileInputStream(rewrittenFile);
      try {
        repository.getPatchApplier().apply("rebase", in, out);
      }
      finally {
        in.close();
      }
    }
    cleanup();
    out.onStdout("All done.");
  }

  private void cleanup() throws IOException {
    File dotTargetDir = rebaseDir(repository.getRepository());
    // listFiles returns null when the directory is missing, which checkNotNull rejects before any
    // deletion.
    for (File file : (File[]) Assertions.checkNotNull(dotTargetDir.listFiles())) {
      ContentComparator.delete(file);
    }
    ContentComparator.delete(dotTargetDir);
  }

  /**
   * Writes head-name, onto, onto_name, orig-head, cmt.1 to cmt.N, end, msgnum and the quiet
   * marker; example: 3 commits give cmt.1 to cmt.3, end 3 and msgnum 1.
   */
  private void saveState(
    @NotNull IdProvider ontoRef,
    @NotNull List<CommitInfo2> commits
  ) throws IOException
  {
    File dotTargetDir = rebaseDir(repository.getRepository());
    if (!dotTargetDir.isDirectory()) {
      ContentComparator.ensureDirectory(dotTargetDir);
    }
    File headNameFile = headNameFile(dotTargetDir);
    writeFile(headNameFile, headName);
    File ontoFile = ontoFile(dotTargetDir);
    writeFile(ontoFile, ontoCommit.getValue());
    File ontoNameFile = ontoNameFile(dotTargetDir);
    writeFile(ontoNameFile, ontoRef.getId());
    File origHeadFile = origHeadFile(dotTargetDir);
    writeFile(origHeadFile, headCommit.getValue());
    msgNum = 1;
    // commits arrive oldest first, so cmt.1 holds the first commit to replay.
    endNum = commits.size();
    for (int i = 1; i <= endNum; i++) {
      String commitId = commits.get(i - 1).getCommitId().getValue();
      File commitFile = new File(dotTargetDir, "cmt." + i);
      writeFile(commitFile, commitId);
    }
    File endFile = endFile(dotTargetDir);
    writeFile(endFile, String.valueOf(endNum));
    File msgNumFile = msgNumFile(dotTargetDir);
    writeFile(msgNumFile, String.valueOf(msgNum));

    // create 'quiet' file
    File quietFile = quietFile(dotTargetDir);
    writeFile(quietFile, "");
  }

  private void updateRefs(@NotNull OutputHandler out) throws AppException {
    // Only valid branch or remote names containing "refs" are updated, e.g. refs/heads/x; the ref
    // is set to the current HEAD and HEAD re-attached to it, while other names leave HEAD as it
    // is.
    if (!RefName2.isValidRefName(headName)) return;
    RefName2 ref = RefName2.fromName(headName);
    if (!ref.isBranchOrRemote()) return;
    if (headName.contains("refs")) {
      String message = "rebase finished: " + headName + " onto " + ontoCommit;
      repository.getRefUpdater().update(ref, repository.getRepository().getHead(), message, out);
      repository.getRefUpdater().updateSymbolic(RefName2.HEAD, ref, message, out);
    }
  }

  /**
   * A missing file makes FileReader throw FileNotFoundException, and an unparsable msgnum or end
   * is rethrown as IOException, so canRebase reports false for either.
   */
  private void loadState() throws IOException, AppException {
    File dirFile = rebaseDir(repository.getRepository());
    File headNameFile = headNameFile(dirFile);
    headName = readFirstLine(headNameFile);
    File ontoFile = ontoFile(dirFile);
    ontoCommit = CommitIds.fromString(readFirstLine(ontoFile));
    File msgNumFile = msgNumFile(dirFile);
    String line = readFirstLine(msgNumFile);
    try {
      msgNum = Integer.parseInt(line);
    }
    catch(NumberFormatException ex) {
      throw new IOException(ex);
    }
    File endFile = endFile(dirFile);
    line = readFirstLine(endFile);
    try {
      endNum = Integer.parseInt(line);
    }
    catch(NumberFormatException ex) {
      throw new IOException(ex);
    }
    File origHeadFile = origHeadFile(dirFile);
    // orig-head is preferred, with the head file as fallback.
    if (origHeadFile.isFile()) {
      headCommit = CommitIds.fromString(readFirstLine(origHeadFile));
    }
    else {
      File headFile = new File(dirFile, "head");
      headCommit = CommitIds.fromString(readFirstLine(headFile));
    }
    // abort if an advanced rebase option was set
    rejectAdvanced(new File(dirFile, "verbose"));
    rejectAdvanced(new File(dirFile, "strategy"));
    rejectAdvanced(new File(dirFile, "strategy_opts"));
    rejectAdvanced(new File(dirFile, "allow_rerere_autoupdate"));

    // abort if there is any advanced rebase file
    for (File subdir : (File[]) Assertions.checkNotNull(dirFile.listFiles())) {
      if (subdir.isDirectory()) {
        rejectAdvanced(subdir);
      }
    }
  }

  /**
   * Returns null for an empty file; the trailing newline written by writeFile is not part of the
   * line.
   */
  @Nullable
  private String readFirstLine(File file) throws IOException {
    BufferedReader reader = new BufferedReader(new FileReader(file));
    try {
      return reader.readLine();
    }
    finally {
      reader.close();
    }
  }

  private static List<CommitInfo2> computeCommitsToReplay(
    @Nullable IdProvider branch,
    @Nullable ObjectId2 upstream,
    @NotNull IdProvider onto,
    @NotNull RepositoryView repository,
    CancellationChecker cancellation
  ) throws AppException
  {
    Repository4 repo = repository.getRepository();
    // calculated commits to replay
    MergeBaseFinder commitFinder  = new MergeBaseFinder(repo);
    if (branch != null) {
      commitFinder.addRed(repo.commitOf(branch));
    }
    else {
      commitFinder.addRed(repo.getHead());
    }
    commitFinder.addGreen(repo.commitOf(onto));
    List<ObjectId2> doneCommits = new ArrayList<ObjectId2>();
    List<CommitInfo2> commitInfos = new ArrayList<CommitInfo2>();
    commitFinder.collectRelevant(doneCommits, commitInfos, new ArrayList<ObjectId2>(), cancellation);
    List<CommitInfo2> commits = new ArrayList<CommitInfo2>();
    // Collection stops at upstream, which is itself excluded; if collectRelevant yields C3, C2, U,
    // C1 with upstream U, the list is C3, C2 and the reversal gives C2, C3.
    for (CommitInfo2 commitInfo : commitInfos) {
      // skip commits prior to upstream
      if (Objects.equal(upstream, commitInfo.getCommitId())) {
        break;
      }
      commits.add(commitInfo);
    }
    Collections.reverse(commits);
    return commits;
  }

  private static File rebaseDir(Repository4 repo) {
    // All in-process state lives in this single directory under the git directory.
    return new File(repo.getGitDir(), "rebase-merge");
  }

  private static File origHeadFile(File rebaseDir) {
    return new File(rebaseDir, "orig-head");
  }

  private static File ontoNameFile(File rebaseDir) {
    return new File(rebaseDir, "onto_name");
  }

  private static File ontoFile(File rebaseDir) {
    return new File(rebaseDir, "onto");
  }

  private static File headNameFile(File rebaseDir) {
    return new File(rebaseDir, "head-name");
  }

  private static File currentFile(File rebaseDir) {
    return new File(rebaseDir, "current");
  }

  private static File msgNumFile(File rebaseDir) {
    return new File(rebaseDir, "msgnum");
  }

  private static File endFile(File rebaseDir) {
    return new File(rebaseDir, "end");
  }

  private static File quietFile(File rebaseDir) {
    return new File(rebaseDir, "quiete");
  }

  private static File rewrittenFile(File rebaseDir) {
    return new File(rebaseDir, "rewritten");
  }

  private static void writeFile(File file, String text) throws IOException {
    // Overwrites the file and adds a newline; commitStep appends to rewritten through its own
    // writer instead.
    FileWriter writer = new FileWriter(file);
    try {
      writer.write(text + '\n');
    }
    finally {
      writer.close();
    }
  }

  private static void rejectAdvanced(File file) throws AppException {
    // Any existing file or directory at this path makes the state unreadable for this class.
    if (file.exists()) {
      throw new AppException("Can't process advanced rebase, specified by " + file.getAbsolutePath());
    }
  }

}
