/*
 * Holds the state behind the comments tab: table settings, the comment source and a date
 * formatter, plus the table and toolbar that CommentsTab fills in when it builds its content.
 * Because comboTab and table start null, createTab must run and the tab content must be built
 * before updateTitle, updateSelection, applyFilter or getComments is used. updateTitle pulls the
 * current comments, loads them into the table and puts their count in the tab title.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import com.miratra.richtext.gui.AbstractTab;
import com.miratra.richtext.gui.ColorRef;
import com.miratra.richtext.gui.Spacing;
import com.miratra.richtext.gui.TabHost;
import com.miratra.richtext.gui.TableState;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.jetbrains.annotations.NotNull;

final class CommentsPanel
{
  private AbstractTab comboTab;
  final TableState settingsRepository;
  final CommentSource commitSource;
  final DateFormatter assigneeProvider;
  SelectionSource table;
  ToolBar toolBar;

  /**
   * Outdated comments are always grayed; any other comment keeps the style passed in.
   */
  public static ColorRef resolveStyle(@NotNull Comment comment, ColorRef style)
  {
    if (comment.isOutdated())
    {
      return ColorRef.GRAYED;
    }
    else
    {
      return style;
    }
  }

  /**
   * Commit rows never change style; the given style is returned as is.
   */
  public static ColorRef resolveStyle(@NotNull CommitInfo commitInfo, ColorRef style)
  {
    return style;
  }

  public CommentsPanel(@NotNull TableState tableState, @NotNull CommentSource commitSource, @NotNull DateFormatter assigneeProvider)
  {
    this.settingsRepository = tableState;
    this.commitSource = commitSource;
    this.assigneeProvider = assigneeProvider;
  }

  public AbstractTab createTab(TabHost by)
  {
    comboTab = new CommentsTab(this, "comments", LogStrings.getCommentsTitle(), by);
    return comboTab;
  }

  public void updateSelection(@NotNull RepositoryActions ak, @NotNull Shell shell)
  {
    table.addMenuEntry(ak.getActions().getAction(CommonActionIds.COMMENTS_VIEW), Spacing.of(0, 13));
    table.setMenu(ak.createCommentsTableMenu(shell));
  }

  public void applyFilter(Listener2 filter)
  {
    table.addListener(filter);
  }

  @NotNull
  public List getComments()
  {
    //noinspection unchecked
    return new ArrayList(table.getItems());
  }

  final void updateTitle()
  {
    List items = commitSource.getComments();

    table.setItems(items);
    StringBuilder title = new StringBuilder();
    title.append(LogStrings.getCommentsTitle());
    // Example: three comments give the title "<comments title> (3)"; with no comments, no count is
    // appended.
    int countFrom = items.size();
    if (countFrom > 0)
    {
      title.append(" (");
      title.append(countFrom);
      title.append(")");
    }

    comboTab.setTitle(title.toString());
  }
}
