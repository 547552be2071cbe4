/*
 * Leaf tree node for one stash reflog entry, built on the entry's commit. The stash message serves
 * as value and toString, and the commit message as name, title and label. render writes
 * "authorDate: commit message" with the date in colour index 16. buildColumns lists stash,
 * message, committer date and abbreviated id for a details view.
 */
package norterex;

import java.util.LinkedList;
import java.util.List;

public final class StashItem extends TreeNode3 {
  private final ReflogEntry2 stash;

  public StashItem(ReflogEntry2 stashEntry) {
    super(stashEntry.getCommit());
    if (stashEntry == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      stash = stashEntry;
    }
  }

  @Override
  public int getDepth() {
    return 0;
  }

  @Override
  public Object getValue() {
    return stash.getMessage();
  }

  @Override
  public String getName() {
    return stash.getCommit().getMessageText();
  }

  @Override
  public String getTitle() {
    return getName();
  }

  @Override
  public int hashCode() {
    // Only the commit id is hashed, so two stashes on the same commit with different messages
    // share a hash and equals still separates them.
    return stash.getCommit().getCommitId().hashCode();
  }

  @Override
  public boolean equals(Object obj) {
    // Exact class match, so a subclass instance is never equal to a StashItem.
    if (obj != null && obj.getClass() == StashItem.class) {
      final StashItem other = (StashItem) obj;
      return stash.getMessage().equals(other.stash.getMessage()) && getCommit().getCommitId().equals(other.getCommit().getCommitId());
    } else {
      return false;
    }
  }

  @Override
  public String toString() {
    return stash.getMessage();
  }

  @Override
  public boolean isExpandable() {
    return false;
  }

  @Override
  public com.miratra.richtext.gui.Icon getIcon() {
    return null;
  }

  @Override
  public synchronized void render(NodeView2 context, int depth, com.miratra.richtext.gui.StyledTextBuilder content, DateFormats format) {
    if (content == null) {
      throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
    } else if (format == null) {
      throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
    }

    // The current style is saved so that only the date prefix uses colour index 16 and the name
    // keeps the caller's style.
    com.miratra.richtext.gui.TextColor style = content.getColorStyle();

    content.setColorIndex(16);
    // This uses the author date, while buildColumns shows the committer date.
    content.append(DateFormats.format(getCommit().getAuthorDate(), format));
    content.append(": ");
    content.setColorStyle(style);
    content.append(getName());
  }

  @Override
  public synchronized String getLabel() {
    return getName();
  }

  @Override
  protected synchronized List buildColumns(DateFormats format) {
    if (format == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      final List list = new LinkedList<>();

      final CommitInfo2 h = getCommit();

      // Column order is fixed: stash message, commit message, committer date and then the
      // abbreviated commit id.
      list.add(createProperty("Stash", stash.getMessage()));
      list.add(createProperty("Commit Message", h.getMessageText()));
      list.add(createDateProperty(CommitTexts.getCommitDateLabel(), getCommit().getCommitterDate(), format));
      list.add(createProperty(CommitTexts.getIdLabel(), ObjectIds.abbreviate(h.getCommitId())));

      return list;
    }
  }

  public ObjectId2 getRefObject() {
    return stash.getCommit().getCommitId();
  }
}
