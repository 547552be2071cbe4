/*
 * Creates the target directory, initializes a Git repository there and reads the whole revision
 * log, then replays the revisions one at a time. Each update reports the previous revision as its
 * base, so only that step's edits reach the handler. The resulting tree becomes a commit chained
 * to the one before, and the trunk destination ref is moved to it. The SVN session is closed in
 * every case, and any failure is rethrown as AppException naming the URL.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.ResetCommand;
import org.eclipse.jgit.lib.CommitBuilder;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectInserter;
import org.eclipse.jgit.lib.PersonIdent;
import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.tmatesoft.svn.core.SVNDepth;
import org.tmatesoft.svn.core.SVNLogEntry;
import org.tmatesoft.svn.core.io.SVNRepository;

/** Clones an SVN repository into a new Git repository: each revision's edits through SvnCheckoutHandler become a commit, then master is checked out. */
final class SvnCloneCommand implements CommandConstants<Object> {
  @NotNull
  private final Url url;
  @NotNull
  private final File directory;
  @NotNull
  private final GitRunnerSupplier git;
  @NotNull
  private final ActionListener callback;

  SvnCloneCommand(@NotNull Url url, @NotNull File directory, @NotNull GitRunnerSupplier git, @NotNull ActionListener callback) {
    this.url = url;
    this.directory = directory;
    this.git = git;
    this.callback = callback;
  }

  @NotNull
  public Set getCommands() {
    return Collections.singleton(directory);
  }

  public ActionListener execute(Object registry, @NotNull OutputSink output, @NotNull CommandCallback callback, @NotNull FailureHandler failureHandler,
                                @NotNull CancellationChecker cancellationChecker) throws AppException {
    // An existing directory is reused; if mkdirs fails for a missing one, the clone stops before
    // any repository is created.
    if (!directory.isDirectory() && !directory.mkdirs()) {
      throw new AppException("Could not create the directory '" + directory.getAbsolutePath() + "'.");
    }
    new InitOperation(git.getRunner(), directory).init(output.getStatus());
    final SVNRepository svn = TransportFactory.create(UrlConverter.convert(url));
    final CommitStats spec = SvnLayout.INITIAL.getTrunk();
    try (Git repository = Git.open(directory)) {
      final DeltaFactory factory = DeltaFactory.create(repository.getRepository(), RepoSettings.NONE, FileSystemPolicy.DEFAULT);
      final SubRepository remote = new SubRepository(new CommitInfo("svn"), url.toText());
      final String uuid = svn.getRepositoryUUID(true);
      final List<SVNLogEntry> revisions = new ArrayList<>();
      // Logs the root path from revision 1 to the latest with changed paths off and strict node
      // history on, collecting every entry before any update starts.
      svn.log(new String[] {""}, 1, svn.getLatestRevision(), false, true, revisions::add);
      ObjectId head = null;
      // -1 means nothing has been fetched yet. The first update reports its own target revision
      // with startEmpty true; later ones report the last fetched revision as base. For revisions 3
      // and 5, that gives base 3 with start empty, then base 3 updating to 5.
      long fetched = -1;
      for (SVNLogEntry entry : revisions) {
        final long previous = fetched;
        final long revision = entry.getRevision();
        // A new handler per revision, seeded with the last fetched revision so its remote state
        // matches the base the reporter announces.
        final SvnCheckoutHandler handler = new SvnCheckoutHandler(factory, new SvnRemoteState(remote, previous), true, false, false, false, new ConfigOptions(null));
        // Only the first replayed revision is flagged as first fetch, because head is still null
        // then.
        handler.setFirstFetch(head == null);
        handler.startSession(spec, revision, null, -1);
        svn.update(revision, null, SVNDepth.INFINITY, false, reporter -> {
          reporter.setPath("", null, previous < 0 ? revision : previous, SVNDepth.INFINITY, previous < 0);
          reporter.finishReport();
        }, new SvnUpdateEditor(handler, repository.getRepository()));
        // The handler's working tree after the edit becomes the commit's tree, with the previous
        // commit as its parent.
        head = commit(repository.getRepository(), handler.getWorkingState().getTree(), head, entry, uuid);
        RefUpdater.setRef(factory, spec.getDestination(), DeltaData.of(head), false);
        fetched = revision;
      }
      // When the log has no revisions, no master ref is created and nothing is reset.
      if (head != null) {
        RefUpdater.setRef(factory, RefName.resolve(Constants.R_HEADS + Constants.MASTER), DeltaData.of(head), false);
        // A hard reset to HEAD then writes the committed files into the index and working tree.
        repository.reset().setMode(ResetCommand.ResetType.HARD).call();
      }
    }
    catch (Exception ex) {
      throw new AppException("Could not clone '" + url.toText() + "': " + ex.getMessage(), ex);
    }
    finally {
      svn.closeSession();
    }
    // Returns the listener given to the constructor, not the callback parameter of this method.
    return this.callback;
  }

  @NotNull
  private static ObjectId commit(@NotNull Repository repository, @NotNull DeltaData tree, @Nullable ObjectId parent, @NotNull SVNLogEntry entry,
                                 @NotNull String uuid) throws Exception {
    // Missing authors become (no author). The email joins the author to the repository UUID, as in
    // user@<uuid>, and the date is stored in UTC.
    final String author = entry.getAuthor() != null ? entry.getAuthor() : "(no author)";
    final PersonIdent person = new PersonIdent(author, author + "@" + uuid, entry.getDate(), TimeZone.getTimeZone("UTC"));
    final CommitBuilder commit = new CommitBuilder();
    commit.setTreeId(tree.getObjectId());
    if (parent != null) {
      commit.setParentId(parent);
    }
    commit.setAuthor(person);
    commit.setCommitter(person);
    commit.setMessage(entry.getMessage() != null ? entry.getMessage() : "");
    // The inserter is flushed before returning, so the commit is written before the caller points
    // a ref at it.
    try (ObjectInserter inserter = repository.newObjectInserter()) {
      final ObjectId id = inserter.insert(commit);
      inserter.flush();
      return id;
    }
  }
}
