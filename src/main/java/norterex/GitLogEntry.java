/*
 * Wraps one JGit RevCommit from a log walk as a commit entry. It converts the commit's ids to the
 * application's Commit type and, when a mailmap is given, maps the author and committer names.
 * Ids, date and scope are read straight from the commit. getChangeSet and getCommitInfo build new
 * records on each call, and nothing is cached. getDetails is always null.
 */
package norterex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.eclipse.jgit.lib.PersonIdent;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.treewalk.filter.TreeFilter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A Git commit as a log run reads it, with the parents the run saw (rewritten to the commits in its scope). */
public final class GitLogEntry implements CommitEntry2 {
  private final RevCommit commit;
  private final RefFilter scope;
  private final PathResolver resolver;
  private final TreeFilter filter;
  private final Mailmap mailmap;

  public GitLogEntry(@NotNull RevCommit commit, @NotNull RefFilter scope, @NotNull PathResolver resolver, @Nullable TreeFilter filter,
                     @Nullable Mailmap mailmap) {
    this.commit = commit;
    this.scope = scope;
    this.resolver = resolver;
    this.filter = filter;
    this.mailmap = mailmap;
  }

  @Override
  @NotNull
  public Commit getCommitId() {
    return IdConverter.toCommit(commit.getId());
  }

  @Override
  @NotNull
  public List<Commit> getParentIds() {
    // Parents keep their order, but a repeated id is dropped, so a parent list [A, A] yields [A].
    final List<Commit> ids = new ArrayList<>();
    for (RevCommit parent : commit.getParents()) {
      final Commit id = IdConverter.toCommit(parent.getId());
      if (!ids.contains(id)) {
        ids.add(id);
      }
    }
    return ids;
  }

  @Override
  @NotNull
  public Date getDate() {
    // This is the committer's time, not the author's, which matches the commit-time order the log
    // walks in.
    return commit.getCommitterIdent().getWhen();
  }

  @Override
  @NotNull
  public RefFilter getScope() {
    return scope;
  }

  @Override
  @NotNull
  public ChangeSet getChangeSet() {
    final List<FilePath> paths = new ArrayList<>();
    // Each scope item is cast to FilePath; an item of another type raises ClassCastException.
    for (Object item : scope.getItems()) {
      paths.add((FilePath)item);
    }
    final CommitInfo2 info = CommitInfo2.fromCommit(commit, resolver);
    // Without a mailmap, or when the info has no author, the info is used as is. Otherwise it is
    // rebuilt with the mapped author and committer, and every other field is copied.
    final CommitInfo2 mapped = mailmap == null || info.getAuthor() == null ? info
      : new CommitInfo2(info.getCommitId(), info.getTreeId(), PersonInfo.fromIdent(map(commit.getAuthorIdent())),
                        PersonInfo.fromNullableIdent(map(commit.getCommitterIdent())), info.getCommitMessage(), info.getMetaData(), info.getParents());
    // These are the RevCommit's own parents, which are the rewritten ones when the walk had a path
    // filter.
    return new ChangeSet(mapped, Arrays.asList(commit.getParents()), paths, filter);
  }

  @Override
  @NotNull
  public CommitInfo4 getCommitInfo() {
    final Commit id = getCommitId();
    // Only the second parent is passed on; a third parent of an octopus merge is left out.
    final ObjectId2 secondParent = commit.getParentCount() > 1 ? IdConverter.toCommit(commit.getParent(1).getId()) : null;
    final PersonIdent author = map(commit.getAuthorIdent());
    final String user = author.getName() + " <" + author.getEmailAddress() + ">";
    return new CommitInfo4(id, id, secondParent, user, author.getWhen(), commit.getFullMessage(), null);
  }

  /** A person of the commit as the mailmap maps its e-mail address, keeping the time and its zone. */
  @Nullable
  private PersonIdent map(@Nullable PersonIdent person) {
    // A null from create means there is no mapping, and the person comes back unchanged. A null
    // person comes back as null.
    final PersonIdent mapped = mailmap != null && person != null ? mailmap.create(person.getEmailAddress(), person.getName(), person.getWhen()) : null;
    return mapped != null ? new PersonIdent(mapped, person.getWhen(), person.getTimeZone()) : person;
  }

  @Override
  @Nullable
  public Commit5 getDetails() {
    return null;
  }
}
