/*
 * Walks commit history with JGit for the log view. Commits are visited newest first, each is
 * wrapped in a GitLogEntry, and each is passed to a visitor that can stop the walk. logRequests
 * groups consecutive requests that share a scope and runs one walk per group; logCommits and
 * resolve reuse the same walking code. A scope other than the root becomes a tree filter, so only
 * commits that touch its paths are visited, and their parents are rewritten past the rest.
 * isInScope answers the same path question for a single commit without walking.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jgit.diff.DiffConfig;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.FollowFilter;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevSort;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.treewalk.EmptyTreeIterator;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.eclipse.jgit.treewalk.filter.AndTreeFilter;
import org.eclipse.jgit.treewalk.filter.PathFilterGroup;
import org.eclipse.jgit.treewalk.filter.TreeFilter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Runs the log of a Git repository with JGit: newest commits first, limited to the paths of a scope. */
public final class GitLogRunner implements LogRunner {
  private final Repository4 repository;

  public GitLogRunner(@NotNull Repository4 repository) {
    this.repository = repository;
  }

  @Override
  public boolean isInScope(@NotNull RefFilter scope, @NotNull Commit commit) {
    // The root scope holds every path, so any commit is in it and no trees need to be read.
    if (scope.isRoot()) {
      return true;
    }
    final Repository repo = repository.getJGitRepository();
    try (RevWalk walk = new RevWalk(repo); TreeWalk treeWalk = new TreeWalk(repo)) {
      final RevCommit revCommit = walk.parseCommit(ObjectId.fromString(commit.getName()));
      treeWalk.setRecursive(true);
      // ANY_DIFF keeps only entries that differ between the compared trees, so next() is true only
      // if a scope path changed.
      treeWalk.setFilter(AndTreeFilter.create(createPathFilter(scope), TreeFilter.ANY_DIFF));
      // A root commit is compared with an empty tree, so every file it adds counts as a change.
      if (revCommit.getParentCount() == 0) {
        treeWalk.addTree(new EmptyTreeIterator());
        treeWalk.addTree(revCommit.getTree());
        return treeWalk.next();
      }
      // For a merge, a change against any single parent is enough.
      for (RevCommit parent : revCommit.getParents()) {
        treeWalk.reset(walk.parseCommit(parent).getTree(), revCommit.getTree());
        if (treeWalk.next()) {
          return true;
        }
      }
      return false;
    } catch (IOException e) {
      throw UnexpectedIoException.wrap(e);
    }
  }

  @Override
  @Nullable
  public Commit resolve(@NotNull RefRequest request, boolean followStashes, @NotNull CancellationChecker interrupter) {
    // The visitor takes the first entry and returns false to stop there. The result is the newest
    // commit reachable from the request's commit that its scope admits, or null if the walk yields
    // nothing or is cancelled.
    final Commit[] found = {null};
    logRequests(Collections.singletonList(request), false, false, entry -> {
      found[0] = entry.getCommitId();
      return false;
    }, null, interrupter);
    return found[0];
  }

  @Override
  public void logCommits(@NotNull List<Commit> commitIds, boolean followRenames, @NotNull EntryVisitor consumer,
                         @Nullable EntryListener listener, @NotNull CancellationChecker interrupter) {
    run(commitIds, RefFilter.ROOT, followRenames, consumer, listener, interrupter);
  }

  @Override
  public void logRequests(@NotNull List<RefRequest> requests, boolean followRenames, boolean followInsignificantMerges,
                          @NotNull EntryVisitor consumer, @Nullable EntryListener listener, @NotNull CancellationChecker interrupter) {
    // Only adjacent requests are grouped. For example, scopes [A, A, B, A] give three walks: [A,
    // A], then [B], then [A].
    int start = 0;
    while (start < requests.size()) {
      final RefFilter scope = requests.get(start).getScope();
      final List<Commit> commitIds = new ArrayList<>();
      int end = start;
      while (end < requests.size() && requests.get(end).getScope().equals(scope)) {
        commitIds.add(requests.get(end).getCommitId());
        end++;
      }
      // A false from run means the visitor stopped or the walk was cancelled, and no later group
      // is walked.
      if (!run(commitIds, scope, followRenames, consumer, listener, interrupter)) {
        return;
      }
      start = end;
    }
  }

  private boolean run(@NotNull List<Commit> commitIds, @NotNull RefFilter scope, boolean followRenames, @NotNull EntryVisitor consumer,
                      @Nullable EntryListener listener, @NotNull CancellationChecker interrupter) {
    if (commitIds.isEmpty()) {
      return true;
    }
    final Repository repo = repository.getJGitRepository();
    final PathResolver resolver = repository.getSettings();
    final TreeFilter filter = scope.isRoot() ? null : createFilter(scope, followRenames, repo);
    final Mailmap mailmap = readMailmap(repo);
    // Both walks start from the same commits. walk applies the scope filter and fullWalk never
    // does, so the listener can also see the commits the filter hides.
    try (RevWalk walk = new RevWalk(repo); RevWalk fullWalk = new RevWalk(repo)) {
      walk.sort(RevSort.COMMIT_TIME_DESC);
      fullWalk.sort(RevSort.COMMIT_TIME_DESC);
      if (filter != null) {
        walk.setTreeFilter(filter);
        // Parent rewriting makes each visited commit's parents point to its nearest ancestors that
        // pass the filter.
        walk.setRewriteParents(true);
      }
      for (Commit id : commitIds) {
        final ObjectId objectId = ObjectId.fromString(id.getName());
        walk.markStart(walk.parseCommit(objectId));
        fullWalk.markStart(fullWalk.parseCommit(objectId));
      }
      for (RevCommit commit = walk.next(); commit != null; commit = walk.next()) {
        if (interrupter.isCancelled()) {
          return false;
        }
        if (listener != null) {
          // Before each filtered commit, fullWalk is advanced up to and including that same
          // commit, and every commit it passes is reported to the listener with root scope. This
          // relies on both walks using the same time order.
          for (RevCommit full = fullWalk.next(); full != null; full = fullWalk.next()) {
            listener.visit(new GitLogEntry(full, RefFilter.ROOT, resolver, null, mailmap), true);
            if (full.equals(commit)) {
              break;
            }
          }
        }
        // A false from the consumer ends the walk and is returned as false.
        if (!consumer.test(new GitLogEntry(commit, scope, resolver, filter, mailmap))) {
          return false;
        }
      }
      return true;
    } catch (CancelledException2 e) {
      return false;
    } catch (IOException e) {
      throw UnexpectedIoException.wrap(e);
    }
  }

  /** The mailmap of the working tree (its .mailmap file), if it has one. */
  @Nullable
  private static Mailmap readMailmap(@NotNull Repository repo) {
    // A bare repository has no working tree to hold the file.
    if (repo.isBare()) {
      return null;
    }
    final File file = new File(repo.getWorkTree(), ".mailmap");
    return file.isFile() ? MailmapParser.load(file, null, "UTF-8") : null;
  }

  @NotNull
  private static TreeFilter createFilter(@NotNull RefFilter scope, boolean followRenames, @NotNull Repository repo) {
    final List items = scope.getItems();
    // Renames are followed only for a single path; with several paths the plain path filter is
    // used instead.
    if (followRenames && items.size() == 1) {
      return FollowFilter.create(((FilePath)items.get(0)).getPath(), repo.getConfig().get(DiffConfig.KEY));
    }
    // A change to any scope path, or to anything beneath a scope directory, passes this filter.
    return AndTreeFilter.create(createPathFilter(scope), TreeFilter.ANY_DIFF);
  }

  @NotNull
  private static TreeFilter createPathFilter(@NotNull RefFilter scope) {
    final List<String> paths = new ArrayList<>();
    for (Object item : scope.getItems()) {
      paths.add(((FilePath)item).getPath());
    }
    return PathFilterGroup.createFromStrings(paths);
  }
}
