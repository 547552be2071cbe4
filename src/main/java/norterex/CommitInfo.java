package norterex;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** An item identified by a name, such as a remote or a pull request, with the commit, author and assignees it has. */
public final class CommitInfo {
  private final String id;
  private final ObjectId2 commitId;
  private final String author;
  private final String message;
  private final List<String> assignees;

  public CommitInfo(@NotNull String id) {
    this(id, null, null, null, Collections.<String>emptyList());
  }

  public CommitInfo(@NotNull String id, @Nullable ObjectId2 commitId, @Nullable String author, @Nullable String message,
                    @NotNull List<String> assignees) {
    this.id = id;
    this.commitId = commitId;
    this.author = author;
    this.message = message;
    this.assignees = Collections.unmodifiableList(assignees);
  }

  /** A row of a table as the commit it is on: a comment of the Comments view is on its commit. */
  @NotNull
  public static CommitInfo of(@NotNull Object row) {
    if (row instanceof CommitInfo) {
      return (CommitInfo)row;
    }
    final Comment comment = (Comment)row;
    return new CommitInfo(comment.getObjectId().getValue(), comment.getObjectId(), comment.getAuthor(), comment.getBody(), Collections.<String>emptyList());
  }

  @NotNull
  public String getId() {
    return id;
  }

  @Nullable
  public ObjectId2 getCommitId() {
    return commitId;
  }

  @NotNull
  public ObjectId2 getRevision() {
    return commitId != null ? commitId : CommitIds.fromString(id);
  }

  @Nullable
  public String getAuthor() {
    return author;
  }

  @Nullable
  public String getMessage() {
    return message;
  }

  @NotNull
  public String getMessageText() {
    return message != null ? message.trim() : "";
  }

  @NotNull
  public List<String> getAssignees() {
    return assignees;
  }

  @Nullable
  public String getPrimaryAssignee() {
    return assignees.isEmpty() ? null : assignees.get(0);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof CommitInfo && id.equals(((CommitInfo)o).id);
  }

  @Override
  public int hashCode() {
    return id.hashCode();
  }

  @Override
  public String toString() {
    return id;
  }
}
