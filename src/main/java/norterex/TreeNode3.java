/*
 * Base for commit-backed tree nodes: it holds the commit, and subclasses supply depth, display and
 * rendering plus the column list. Columns are a list of immutable name/value entries. Subclasses
 * build them in buildColumns, usually with createProperty or createDateProperty, which formats a
 * date in the caller's DateFormats.
 */
package norterex;

import java.util.AbstractMap;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import com.miratra.richtext.gui.Icon;
import com.miratra.richtext.gui.StyledTextBuilder;

/** A node of the refs tree that stands for a commit, with the commit's details as named columns. */
public abstract class TreeNode3 {
  private final CommitInfo2 commit;

  protected TreeNode3(@NotNull CommitInfo2 commit) {
    this.commit = commit;
  }

  @NotNull
  public final CommitInfo2 getCommit() {
    return commit;
  }

  public abstract int getDepth();

  public abstract Object getValue();

  public abstract String getName();

  public abstract String getTitle();

  public abstract boolean isExpandable();

  public abstract Icon getIcon();

  public abstract void render(NodeView2 context, int depth, @NotNull StyledTextBuilder content, @NotNull DateFormats format);

  public abstract String getLabel();

  /**
   * Final, so every caller goes through buildColumns; the list returned is whatever the subclass
   * builds.
   */
  @NotNull
  public final List getColumns(@NotNull DateFormats format) {
    return buildColumns(format);
  }

  protected abstract List buildColumns(@NotNull DateFormats format);

  @NotNull
  protected static Map.Entry<String, String> createProperty(@NotNull String name, @NotNull String value) {
    // Immutable entry: calling setValue on the result throws UnsupportedOperationException.
    return new AbstractMap.SimpleImmutableEntry<>(name, value);
  }

  @NotNull
  protected static Map.Entry<String, String> createDateProperty(@NotNull String name, @NotNull Date date, @NotNull DateFormats format) {
    return createProperty(name, DateFormats.format(date, format));
  }
}
