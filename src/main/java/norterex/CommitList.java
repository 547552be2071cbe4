/*
 * Declares what a log window needs from its commit table: rows and selection as Subscription
 * values, selecting or focusing one row, and replacing the shown rows. It also covers hooking
 * menus, listeners, drag and drop and colour schemes. Callers can mark the list pending, filtered
 * or loading, ask for a refresh, view update or repaint, and check isDisposed before using the
 * control.
 */
package norterex;

import java.util.List;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A list of commit rows in a log window: its rows, selection, filter listeners, colours and loading state. */
public interface CommitList {
  @NotNull
  List<Subscription> getAllCommits();

  int getSelectionIndex();

  @Nullable
  Subscription getSelectedCommit();

  @NotNull
  List getSelectedCommits();

  void selectCommit(@NotNull Subscription commit);

  void focusCommit(@NotNull Subscription commit);

  void showCommits(@NotNull List commits);

  @NotNull
  Control getControl();

  void setMenu(@NotNull Menu menu);

  void markPending();

  void addTableListener(@NotNull Listener2 listener);

  void addFilterListener(@NotNull Task filterListener);

  void updateView();

  void refresh();

  void initLayout();

  @NotNull
  CommitTree createTreeModel();

  @Nullable
  ContentComponent getContentComponent();

  void setCommits(@NotNull List commits);

  boolean isDisposed();

  @NotNull
  ViewState getViewState();

  @NotNull
  ColorScheme getColorScheme();

  void setColorScheme(@NotNull ColorScheme scheme);

  void addControllerListener(@NotNull com.miratra.richtext.gui.ChangeListener listener);

  void repaint();

  void setFiltered(boolean filtered);

  void setLoading(boolean isLoading);

  void installDragAndDrop(@NotNull ChangeSetHandler info);
}
