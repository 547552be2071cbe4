/*
 * Builds the files tab: a headerless table that lists ref targets with name, modification,
 * directory, renamed-path and extension columns, stored on the owning LogFilesPanel together with
 * the toolbar. The name column reads comment markers from the comment source, so the tab also
 * listens to that source and redraws the table when comments change. Code that uses panel.table
 * only works after createContent has run.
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

class FilesTab extends AbstractTab
{
  final LogFilesPanel panel;

  FilesTab(LogFilesPanel panel, @NonNls String id, String title, TabHost host)
  {
    super(id, title, host);
    this.panel = panel;
  }

  @NotNull
  @Override
  protected Control createContent(@NotNull Composite parent)
  {
    final FramedComposite builder = FramedComposite.create(parent);

    // Stored on the panel, because FilesRefreshTask and the panel's other users reach the table
    // through that field.
    panel.table = new SelectionSource(true, builder.getInner());
    panel.table.setHeaderVisible(false);
    final NameColumn2 nameColumn = new NameColumn2(panel.commitSource);
    panel.table.addColumn(nameColumn);
    panel.table.addColumn(new ModificationColumn());
    panel.table.addColumn(new RelativeDirectoryColumn());
    panel.table.addColumn(new RenamedPathColumn());
    panel.table.addColumn(new ExtensionColumn(this, "Ext."), false);
    panel.table.setColumnWidths(5, 100);
    panel.table.setColumnSpecs(new ColumnSpec[]{
      new ColumnSpec("Name", false)

    });
    panel.table.setState(panel.tableState);
    panel.table.applyColumns();
    panel.table.setTextProvider(new FileNameColumn(this, false));

    // Registered only after the table is fully set up, because the refresh task it schedules reads
    // panel.table.
    panel.commitSource.addListener(new FilesRefreshListener(this));

    return builder.getOuter();
  }

  @NotNull
  @Override
  protected Set getFocusControls()
  {
    return Collections.singleton(panel.table.getControl());
  }

  @NotNull
  @Override
  protected Control createToolBar(@NotNull Composite parent)
  {
    panel.toolBar = GuiWidgets.createToolBar(parent);
    return panel.toolBar;
  }
}
