/*
 * Shows the changed files of a selected commit range in a table on its own tab, backed by a
 * TreeLoader that receives this panel at construction. setSelection or setShowUnchanged starts a
 * load for the stored repository, range and directory. update then receives a revision and the
 * item list, fills the table, puts the item count in the tab title and picks a row. The table and
 * toolBar fields are assigned from outside this class, and createTab must run before update, since
 * the title is written to the tab it creates.
 */
package norterex;

import java.util.List;

import com.miratra.richtext.gui.AbstractTab;
import com.miratra.richtext.gui.Spacing;
import com.miratra.richtext.gui.TabHost;
import com.miratra.richtext.gui.TableState;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.jetbrains.annotations.NotNull;

public final class LogFilesPanel
{
  private final TreeLoader loader;

  final TableState tableState;
  private final PreferenceStore settings;
  private boolean showUnchanged;
  private final Location repository;

  final CommentSource commitSource;
  SelectionSource table;
  ToolBar toolBar;

  private CommitRange selection;
  private FilePath selectedDirectory;
  private ObjectId2 selectedRevision;
  private AbstractTab tab;

  public LogFilesPanel(@NotNull Location repository, @NotNull SessionFactory sessionFactory, @NotNull PanelGuard panelGuard, @NotNull ClientFactory clientFactory, @NotNull TableState tableState, @NotNull PreferenceStore settings, @NotNull CommentSource commitSource)
  {
    this.repository = repository;
    this.tableState = tableState;
    this.settings = settings;
    this.commitSource = commitSource;
    loader = new TreeLoader(this, sessionFactory, panelGuard, clientFactory);
    // Defaults to false when unset; setShowUnchanged writes the same key, so the choice persists.
    showUnchanged = settings.getBoolean("git.log.viewUnchangedFiles", false);
  }

  @SuppressWarnings("UnusedDeclaration")
  public boolean isEmpty()
  {
    return table.isEmpty();
  }

  @NotNull
  public SelectionSource getTable()
  {
    return table;
  }

  public AbstractTab createTab(TabHost by)
  {
    // The tab is kept so updateTitle can change its title later.
    tab = new FilesTab(this, "files", LogStrings.getFilesTitle(), by);
    return tab;
  }

  public void populateMenu(@NotNull RepositoryActions ak, @NotNull Shell shell)
  {
    table.addMenuEntry(ak.getActions().getAction(CommonActionIds.FILES_VIEW), Spacing.of(0, 13));
    table.setMenu(ak.createFileTableMenu(shell));
  }

  public ObjectId2 getSelection()
  {
    // Only the end commit of the range is returned; null until setSelection has been called.
    return selection != null ? selection.getEnd() : null;
  }

  public ObjectId2 getRevision()
  {
    return selectedRevision;
  }

  public void setSelection(@NotNull CommitRange selection, @NotNull FilePath directory)
  {
    this.selection = selection;
    this.selectedDirectory = directory;
    // The range and directory are kept so setShowUnchanged can load the same view again with the
    // other flag.
    loader.load(repository, selection, directory, isShowUnchanged());
  }

  public void clear()
  {
    loader.stop();
  }

  public void update(ObjectId2 revision, @NotNull List items, RefTarget selectedValue)
  {
    this.selectedRevision = revision;
    updateTitle(items);
    // An explicit value wins; otherwise the first row is chosen, and an empty list with no value
    // leaves the table's selection as it was.
    if (selectedValue != null)
    {
      table.select(selectedValue);
    }
    else if (items.size() > 0)
    {
      table.selectFirst();
    }
  }

  public void reload()
  {
    loader.pause();
  }

  public void addToolbar(ToolbarBuilder toolbar, ActionHandler handler)
  {
    toolbar.add(new ToolBarAdapter(toolBar, false), handler);
  }

  public boolean isShowUnchanged()
  {
    return showUnchanged;
  }

  public void setShowUnchanged(boolean checked)
  {
    showUnchanged = checked;
    settings.setBoolean("git.log.viewUnchangedFiles", checked);

    // The new flag is passed directly, matching what isShowUnchanged now returns.
    loader.load(repository, selection, selectedDirectory, checked);
  }

  private void updateTitle(@NotNull List items)
  {
    table.setItems(items);

    StringBuilder title = new StringBuilder();
    title.append(LogStrings.getFilesTitle());
    int countFrom = items.size();
    // For three items the title becomes the base title plus " (3)"; an empty list shows the base
    // title with no count.
    if (countFrom > 0)
    {
      title.append(" (");
      title.append(countFrom);
      title.append(")");
    }

    tab.setTitle(title.toString());
  }
}
