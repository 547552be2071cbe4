/*
 * Plain holder for one commit's revision number, id, date, message, author and branch, stored
 * exactly as passed and with no null checks. getObjectId returns the same value as getCommit, and
 * getSummary is recomputed from the message by CommitMessages on each call.
 */
package norterex;

import java.util.Date;

public class CommitInfo3
{
  private final int revision;
  private final ObjectId2 commit;
  private final Date date;
  private final String message;
  private final RefName3 author;
  private final String branch;

  public CommitInfo3(int revision, ObjectId2 commit, Date date, String message, RefName3 author, String branch)
  {
    this.revision = revision;
    this.commit = commit;
    this.date = date;
    this.message = message;
    this.author = author;
    this.branch = branch;
  }

  public int getRevision()
  {
    return this.revision;
  }

  public ObjectId2 getCommit()
  {
    return this.commit;
  }

  public ObjectId2 getObjectId()
  {
    return getCommit();
  }

  public Date getDate()
  {
    return this.date;
  }

  public String getMessage()
  {
    return this.message;
  }

  public String getSummary() {
    return CommitMessages.getSummary(this.message);
  }

  public RefName3 getAuthor()
  {
    return this.author;
  }

  public String getBranch()
  {
    return this.branch;
  }
}
