/*
 * Holds a changeset's details as built once by its constructor. getNode returns the same value as
 * getChangeset, and getAuthor the same as getUser.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The details of a Mercurial changeset as the log shows them. */
public final class CommitInfo4 {
  private final Commit id;
  private final ObjectId2 changeset;
  private final ObjectId2 secondParent;
  private final String user;
  private final Date date;
  private final String message;
  private final String branch;

  public CommitInfo4(@NotNull Commit id, @NotNull ObjectId2 changeset, @Nullable ObjectId2 secondParent, @NotNull String user,
                     @NotNull Date date, @NotNull String message, @Nullable String branch) {
    this.id = id;
    this.changeset = changeset;
    this.secondParent = secondParent;
    this.user = user;
    this.date = date;
    this.message = message;
    this.branch = branch;
  }

  @NotNull
  public Commit getId() {
    return id;
  }

  @NotNull
  public ObjectId2 getChangeset() {
    return changeset;
  }

  @NotNull
  public ObjectId2 getNode() {
    return changeset;
  }

  @Nullable
  public ObjectId2 getSecondParent() {
    return secondParent;
  }

  @NotNull
  public String getUser() {
    return user;
  }

  @NotNull
  public String getAuthor() {
    return user;
  }

  @NotNull
  public Date getDate() {
    return date;
  }

  @NotNull
  public String getMessage() {
    return message;
  }

  @NotNull
  public String getSubject() {
    // The text before the first newline, untrimmed. A message with no newline is returned whole.
    final int end = message.indexOf('\n');
    return end >= 0 ? message.substring(0, end) : message;
  }

  @Nullable
  public String getBranch() {
    return branch;
  }

  @Override
  public String toString() {
    // Combines the commit id with the subject, for example "abc123 Fix build".
    return id + " " + getSubject();
  }
}
