/*
 * Table column that shows a commit's assignees as a comma-separated list, sorts rows by them and
 * styles cells through CommentsPanel. The Object-typed overrides convert each row with
 * CommitInfo.of and hand it to the typed methods, which reject null.
 */
package norterex;

import java.util.Iterator;
import java.util.List;

import com.miratra.richtext.gui.ColorRef;

final class AssigneeColumn extends SortableColumn {
  public AssigneeColumn() {
    super("Assignee");
  }

  /**
   * Orders by primary assignee first. Only on a tie does it walk both assignee lists in step, and
   * if every shared position ties, the sizes decide. Example: lists [a, b] and [a] with equal
   * primaries compare index 0 only, then sizes 2 and 1. Every path passes the raw result through
   * Objects.applyDirection with ascending.
   */
  public int compareAssignees(CommitInfo first, CommitInfo second, boolean ascending) {
    if (first == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else if (second == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    } else {
      int result = Objects.compare(first.getPrimaryAssignee(), second.getPrimaryAssignee());
      if (result != 0) {
        return Objects.applyDirection(result, ascending);
      } else {
        List firstAssignees = first.getAssignees();
        List secondAssignees = second.getAssignees();

        for (int i = 0; i < Math.min(firstAssignees.size(), secondAssignees.size()); ++i) {
          result = Objects.compare((Comparable) firstAssignees.get(i), (Comparable) secondAssignees.get(i));
          if (result != 0) {
            break;
          }
        }

        if (result == 0) {
          result = Objects.compare(firstAssignees.size(), secondAssignees.size());
        }

        return Objects.applyDirection(result, ascending);
      }
    }
  }

  public String formatAssignees(CommitInfo commitInfo) {
    if (commitInfo == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      // A separator is appended only between entries: [x, y] gives "x, y", and an empty list gives
      // an empty string.
      StringBuilder builder = new StringBuilder();
      Iterator iterator = commitInfo.getAssignees().iterator();

      while (iterator.hasNext()) {
        String assignee = (String) iterator.next();
        builder.append(assignee);
        if (iterator.hasNext()) {
          builder.append(", ");
        }
      }

      return builder.toString();
    }
  }

  protected ColorRef createCell(CommitInfo commitInfo) {
    if (commitInfo == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      return CommentsPanel.resolveStyle(commitInfo, super.createCell(commitInfo));
    }
  }

  @Override
  protected ColorRef createCell(Object o) {
    return this.createCell(CommitInfo.of(o));
  }

  @Override
  public String getText(Object o) {
    return this.formatAssignees(CommitInfo.of(o));
  }

  public int compare(Object first, Object second, boolean ascending) {
    return this.compareAssignees(CommitInfo.of(first), CommitInfo.of(second), ascending);
  }
}
