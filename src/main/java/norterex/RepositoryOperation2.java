/*
 * Serves as the base for git commands run inside one repository location. It keeps that location,
 * converts files to paths relative to its directory, and runs a command over many files by
 * splitting them into batches whose combined path length stays within a limit. runInBatches drives
 * the flow: splitIntoBatches calls takeBatch repeatedly, and a CommitBatchIterator walks the
 * batches with the progress handler. runWithPaths then appends -- and the relative paths to each
 * git call.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RepositoryOperation2 extends CommandOperation {

  private final Location repo;

  public RepositoryOperation2(@NotNull Location repository, @NotNull GitRunner context) {
    super(repository.getFile(), context);
    this.repo = repository;
  }

  protected final Location getRepo() {
    return this.repo;
  }

  protected final File getRepoDirectory() {
    return this.repo.getFile();
  }

  protected final List toRelativePaths(List files) {
    ArrayList relativePaths = new ArrayList();
    Iterator path = files.iterator();

    while(path.hasNext()) {
      File file = (File)path.next();
      relativePaths.add(this.toRelativePath(file));
    }

    return relativePaths;
  }

  /**
   * Strips the repository's absolute path as a string prefix, then one leading separator, so /repo
   * with /repo/src/A.java gives src/A.java. A file whose path lacks that prefix is logged and
   * returned as its absolute path.
   */
  protected final String toRelativePath(File file) {
    String repoPath = this.repo.getFile().getAbsolutePath();
    String filePath = file.getAbsolutePath();
    if(!filePath.startsWith(repoPath)) {
      LOG.warn("Path '" + filePath + "' is not contained in repository.");
      return filePath;
    } else {
      String path = filePath.substring(repoPath.length());
      if(path.startsWith(File.separator)) {
        path = path.substring(1);
      }

      return path;
    }
  }

  protected final File resolveFile(FilePath file) {
    return this.repo.resolve(file);
  }

  protected final List resolveEntries(List files) {
    return LocationUtil.resolveAll(files, this.repo);
  }

  protected final void runInBatches(String command, List files, @Nullable List args, @NotNull OutputHandler handler, @Nullable FailureHandler progress, int... acceptedExitCodes) {
    // A copy is passed because takeBatch removes files from the front of its source list.
    List batches = this.splitIntoBatches(new ArrayList(files));
    CommitBatchIterator iter = new CommitBatchIterator(batches, progress);

    while(iter.hasNext()) {
      List batch = (List)iter.next();
      this.runWithPaths(command, batch, args, handler, acceptedExitCodes);
    }

  }

  // takes leading files off the source while their summed path lengths stay within 32000 characters
  protected final List takeBatch(List source) {
    ArrayList batch = new ArrayList();
    int totalSize = 0;

    while(source.size() > 0) {
      File file = (File)source.get(0);
      // Each file counts its absolute path length plus one for a separating space; three
      // 10000-character paths total 30003, and a fourth would reach 40004, so it is left for the
      // next batch.
      totalSize += file.getAbsolutePath().length() + 1;
      if(totalSize > 32000) {
        break;
      }

      source.remove(0);
      batch.add(file);
    }

    return batch;
  }

  protected final List splitIntoBatches(List source) {
    ArrayList batches = new ArrayList();
    // The loop ends at the first empty batch, so an empty source yields an empty batch list.
    for(List batch = this.takeBatch(source); batch.size() > 0; batch = this.takeBatch(source)) {
      batches.add(new ArrayList(batch));
    }

    if(batches.isEmpty()) {
      return batches;
    } else {
      if(((List)batches.get(batches.size() - 1)).isEmpty()) {
        batches.remove(batches.size() - 1);
      }

      Assertions.assertTrue(((List)batches.get(batches.size() - 1)).size() > 0);
      return batches;
    }
  }

  private void runWithPaths(String command, @Nullable List files, @Nullable List args, @NotNull OutputHandler handler, int... acceptedExitCodes) {
    ArrayList commandArgs = new ArrayList();
    if(args != null) {
      commandArgs.addAll(args);
    }

    if(files != null) {
      // -- tells git that every following argument is a path, even one that looks like an option
      // or revision.
      commandArgs.add("--");
      commandArgs.addAll(this.toRelativePaths(files));
    }

    // Exit codes in acceptedExitCodes are accepted as well; runInBatches passes through whatever
    // its caller gave, and the checkout callers give none.
    this.runCommandWithExitCodes(command, commandArgs, new ProgressOutput(handler, new ProgressParser[0]), null, acceptedExitCodes, null);
  }
}
