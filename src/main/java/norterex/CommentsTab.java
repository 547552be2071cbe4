/*
 * Builds the comments tab: a framed table whose columns, widths and saved state are configured,
 * then tied to the comment source so later changes refresh it. The table and the toolbar are
 * stored on the owning CommentsPanel, and the panel's other methods reach them only through those
 * fields. Until createContent has run, the panel has no table to work with.
 */
package norterex;

import java.util.Collections;
import java.util.Set;

import com.miratra.richtext.gui.AbstractTab;
import com.miratra.richtext.gui.GuiWidgets;
import com.miratra.richtext.gui.FramedComposite;
import com.miratra.richtext.gui.TabHost;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

class CommentsTab extends AbstractTab
{
  final CommentsPanel owner;

  CommentsTab(CommentsPanel panel, @NonNls String s, String title, TabHost host)
  {
    super(s, title, host);
    owner = panel;
  }

  @NotNull
  @Override
  protected Control createContent(@NotNull Composite parent)
  {
    FramedComposite builder = FramedComposite.create(parent);

    owner.table = new SelectionSource(true, builder.getInner());

    owner.table.addColumn(new AuthorColumn());
    owner.table.addColumn(new CommentTextColumn());
    owner.table.addColumn(new CommentFileColumn());
    owner.table.addColumn(new DateColumn(owner.assigneeProvider));
    owner.table.addColumn(new AssigneeColumn());
    owner.table.addColumn(new CommitColumn(), false);

    owner.table.setColumnWidths(5, 100);
    owner.table.setColumnSpecs(new ColumnSpec[]{
      new ColumnSpec("Assignee", false),
      new ColumnSpec(DateColumn.COLUMN_TITLE, false)
    });
    owner.table.setState(owner.settingsRepository);
    owner.table.applyColumns();

    // The listener is added before the first fill, so any change from here on queues a refresh.
    owner.commitSource.addListener(new CommentsChangeListener(this));

    // Fills the table and title once right away, since the listener only reacts to later changes.
    owner.updateTitle();

    return builder.getOuter();
  }

  @NotNull
  @Override
  protected Set getFocusControls()
  {
    return Collections.singleton(owner.table.getControl());
  }

  @NotNull
  @Override
  protected Control createToolBar(@NotNull Composite parent)
  {
    owner.toolBar = GuiWidgets.createToolBar(parent);
    return owner.toolBar;
  }
}
