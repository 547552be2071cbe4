/*
 * Delete action for refs in a log window. It works on the whole selection through
 * canApply/performAction and on one chosen ref through menu items built by createRefMenuItem. Both
 * paths end in delete. delete captures the location and schedules a background task on the history
 * model. That task opens a repository view, deletes the ref through its ref updater and closes the
 * view.
 */
package norterex;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Deletes a branch, remote branch or tag shown at the selected commit of a log window, the one selected in its Branches view where that is one of them. */
final class DeleteRefAction extends AbstractCommitAction implements RefMenuSource {
  public static void open(@Nullable Point anchor, @NotNull CommitListModel model, @NotNull MenuBuilder builder, @NotNull MenuContext context) {
    // The five flags passed here match those that getSoleRef passes to RefEntry.filter, so the
    // menu offers the same kinds of refs that the action can delete.
    CommitRefMenus.populateRefMenu(anchor, model, builder, context, true, true, false, true, true, context.lookup(CommonActionIds.DELETE_REF));
  }

  @NotNull private final FilterContext filterContext;
  @NotNull private final RefTreeModel refTreeModel;

  public DeleteRefAction(@NotNull CommitListModel model, @NotNull RefTreeModel refTreeModel, @NotNull FilterContext filterContext) {
    super(model);
    this.filterContext = filterContext;
    this.refTreeModel = refTreeModel;
    model.addAction(this);
  }

  @Override
  public ActionId getKey() {
    return CommonActionIds.DELETE_REF;
  }

  @Override
  public String getLabel() {
    return "Delete";
  }

  @Override
  public String formatLabel(String text) {
    return "Delete " + text;
  }

  @NotNull
  @Override
  public ContentComponent createRefMenuItem(String label, @NotNull RefName2 ref, @NotNull CommitRow row, @NotNull CommitListModel model) {
    return new ContentComponent(label) {
      @Override
      protected void run() {
        // A menu item deletes the ref it was built for, whatever the current selection.
        delete(model, ref);
      }
    };
  }

  @Override
  protected void update() {
    updateState();
  }

  @Override
  protected boolean canApply(@Nullable ModelItem item) {
    // The action is enabled only when exactly one ref can be chosen for the selection.
    return getSoleRef((CommitListModel) item) != null;
  }

  @Override
  protected void performAction(Object item) {
    final CommitListModel source = (CommitListModel) item;
    // canApply has already checked that a sole ref exists, so notNull is expected to pass.
    delete(source, Assertions.notNull(getSoleRef(source)));
  }

  private void delete(@NotNull CommitListModel source, @NotNull RefName2 ref) {
    // The location is read from the model now, on the caller's thread, so the task uses it even if
    // the model changes later.
    final Location location = source.getLocation();
    filterContext.getHistoryModel().schedule(new CommandProvider<RepositoryRef>() {
      @Override
      public Set getCommands() {
        // The task's command set is the single file of the location.
        return Collections.singleton(location.getFile());
      }

      @Override
      public ActionListener execute(@NotNull RepositoryRef context, @NotNull OutputSink output, @NotNull CommandCallback callback,
                                    @NotNull FailureHandler handler, @NotNull CancellationChecker checker) throws AppException {
        // Sets the failure message before any work, so a failure is reported against this ref.
        handler.setMessage("Deleting " + ref.getShortName());
        final RepositoryView view = context.openView(location);
        try {
          view.getRefUpdater().delete(ref, output.getStatus());
        } finally {
          view.close();
        }
        return null;
      }
    }, new TaskInfo("Delete " + ref.getShortName()));
  }

  @Nullable
  private RefName2 getSoleRef(@NotNull CommitListModel source) {
    // The result is null unless exactly one row is chosen.
    final CommitRow row = source.getSoleItem(false, false);
    if (row == null) {
      return null;
    }
    final List refs = RefEntry.filter(row.getAllItems(), true, true, false, true, true, null);
    final List<RefName2> selected = refTreeModel.getSelectedRefs();
    // A single ref selected in the Branches view wins if the row carries it. For example, with
    // main and tag v1 on the row and v1 selected, v1 is returned. With nothing selected, that row
    // gives null because it carries two refs.
    if (selected.size() == 1 && refs.contains(selected.get(0))) {
      return selected.get(0);
    }
    return refs.size() == 1 ? (RefName2) refs.get(0) : null;
  }
}
