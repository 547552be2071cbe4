/*
 * Shows the commit that the single selected branch or tag points to: its ID, parents, author,
 * committer and full message, in an info dialog. execute opens the repository with open, turns the
 * ref into a commit with resolve and formats it with describe. These three static helpers are
 * package-visible and are also called by ShowChangesAction and ShowDiffAction. Any IOException
 * from them lands in a single error dialog.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;

import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.PersonIdent;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Show Commit of the branch list: the ID, author, committer and message of the commit the selected branch or tag points to. */
final class ShowCommitAction extends ContentComponent {
  private static final String TITLE = "Show Commit";

  @NotNull
  private final RefSelection refs;
  @NotNull
  private final CommitListModel model;

  ShowCommitAction(@NotNull RefSelection refs, @NotNull CommitListModel model) {
    super(TITLE);
    this.refs = refs;
    this.model = model;
    setDescription("Show the commit of the selected branch or tag.");
  }

  @Override
  public boolean isEnabled() {
    return refs.isSingleSelection() && refs.getSelectedRef(true, true) != null;
  }

  @Override
  protected void execute() {
    final RefName2 ref = refs.getSelectedRef(true, true);
    if (ref == null) {
      return;
    }
    // Both resources close in reverse order, the walk before the repository.
    try (Repository db = open(model.getLocation().getFile()); RevWalk walk = new RevWalk(db)) {
      final RevCommit commit = resolve(db, walk, ref);
      // The short message goes into the heading and the full text from describe into the body.
      Dialogs.showInfo(TITLE, ref.getShortName() + ": " + commit.getShortMessage(), describe(commit), true, model.getOwner());
    }
    catch (IOException e) {
      Dialogs.showError(TITLE, "Could not read the commit of " + ref.getShortName() + ".", e.getMessage(), true, model.getOwner());
    }
  }

  @NotNull
  static Repository open(@NotNull File workTree) throws IOException {
    // findGitDir searches the given directory and its parents for the Git directory, so any folder
    // inside the work tree works.
    final FileRepositoryBuilder builder = new FileRepositoryBuilder().findGitDir(workTree);
    // When no Git directory is found, an IOException is thrown, so callers report it through the
    // same catch as read errors.
    if (builder.getGitDir() == null) {
      throw new IOException(workTree + " is not in a Git repository.");
    }
    return builder.build();
  }

  @NotNull
  static RevCommit resolve(@NotNull Repository db, @NotNull RevWalk walk, @NotNull RefName2 ref) throws IOException {
    // db.resolve returns null for an unknown name, and this turns it into an IOException, so a
    // deleted branch or tag ends in the error dialog. The full ref name keeps a branch and a tag
    // with the same short name apart.
    final ObjectId id = db.resolve(ref.getFullRefName());
    if (id == null) {
      throw new IOException(ref.getFullRefName() + " does not exist.");
    }
    // parseCommit peels an annotated tag to its commit and throws if the object is not a commit.
    return walk.parseCommit(id);
  }

  @NotNull
  static String describe(@NotNull RevCommit commit) {
    // Lines end with \n: one Commit line, one Parent line per parent (none for a root commit, two
    // for a merge), the author and committer lines, an empty line, then the full message.
    final StringBuilder text = new StringBuilder();
    text.append("Commit: ").append(commit.getId().name()).append('\n');
    for (RevCommit parent : commit.getParents()) {
      text.append("Parent: ").append(parent.getId().name()).append('\n');
    }
    appendPerson(text, "Author", commit.getAuthorIdent());
    appendPerson(text, "Committer", commit.getCommitterIdent());
    text.append('\n').append(commit.getFullMessage());
    return text.toString();
  }

  /**
   * A null identity adds nothing. Otherwise the line holds the role, the name, the email in angle
   * brackets and the time in the default locale's date-time format.
   */
  private static void appendPerson(@NotNull StringBuilder text, @NotNull String role, @Nullable PersonIdent person) {
    if (person != null) {
      text.append(role).append(": ").append(person.getName()).append(" <").append(person.getEmailAddress()).append(">, ")
        .append(DateFormat.getDateTimeInstance().format(person.getWhen())).append('\n');
    }
  }
}
