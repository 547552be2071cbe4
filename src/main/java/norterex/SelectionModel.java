/*
 * Maps branches and remote items to selection keys and keeps their chosen state in a shared
 * SelectionState. Remote items have three states: the plain key means selected, its NegatedFilter
 * means deselected, and neither means unset. applySelection edits a copy of the current entries
 * and writes it back through updateSelection. Whenever the state reports a change,
 * SelectionListener2 calls refresh, which hands the visible selection to the subclass and then
 * tells listeners.
 */
package norterex;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class SelectionModel {

  private final SelectionState         state;
  final         com.miratra.richtext.gui.ListenerList listeners = new com.miratra.richtext.gui.ListenerList();

  protected SelectionModel(SelectionState state) {
    this.state = state;
    this.state.addListener(new SelectionListener2(this));
  }

  public final boolean isSelected(@NotNull BranchRef branch) {
    DefaultStrings activeSelection = getSelection();
    ViewFilter key = toSelectionKey(branch);
    return activeSelection.getEntries().contains(key);
  }

  public final Boolean getSelectionState(@NotNull RemoteItem item) {
    DefaultStrings activeSelection = getSelection();
    ViewFilter key = toSelectionKey(item);
    // Example: entries holding the NegatedFilter of an item's key give false, and entries holding
    // neither form give null.
    if (activeSelection.getEntries().contains(key)) {
      return true;
    }
    else if (activeSelection.getEntries().contains(new NegatedFilter(key))) {
      return false;
    }
    else {
      return null;
    }
  }

  public final boolean isPartiallySelected(@NotNull RemoteItem item) {
    Set<ViewFilter> selectionKeys = getSelection().getEntries();

    NodeCounter model = currentModel();
    // Without a model no relations can be looked up, so nothing counts as partial.
    if (model == null) {
      return false;
    }
    RefRelations referenceRelationship = state.getRelations(model);

    boolean anySelectedReferences = false;
    boolean anyUnselectedReferences = false;
    for (ViewFilter refDescription : referenceRelationship.getRelated(toSelectionKey(item))) {
      if (selectionKeys.contains(refDescription)) {
        anySelectedReferences = true;
      }
      else {
        anyUnselectedReferences = true;
      }
    }

    // True only when the related references are mixed; all selected, none selected or no related
    // references give false.
    return anySelectedReferences && anyUnselectedReferences;
  }

  public final void applySelection(@NotNull BranchSelection branchSelection) {
    DefaultStrings activeSelection = getSelection();
    Set<ViewFilter> selectionKeys = new HashSet<>(activeSelection.getEntries());
    // Holds only the branch keys switched on by this call, which are passed along as the external
    // selection.
    Set<ViewFilter> checkedKeys = new HashSet<>();

    Map<BranchRef, Boolean> branchStates = branchSelection.getBranchStates();
    for (BranchRef branch : branchStates.keySet()) {
      Boolean branchState = branchStates.get(branch);
      ViewFilter branchKey = toSelectionKey(branch);

      // A null branch state counts as deselected, the same as false.
      if (branchState != null && branchState) {
        selectionKeys.add(branchKey);
        checkedKeys.add(branchKey);
      }
      else {
        selectionKeys.remove(branchKey);
      }
    }

    Map<RemoteItem, Boolean> remoteItemStates = branchSelection.getRemoteItemStates();
    for (RemoteItem remoteItem : remoteItemStates.keySet()) {
      Boolean remoteItemState = remoteItemStates.get(remoteItem);
      ViewFilter remoteItemKey = toSelectionKey(remoteItem);
      NegatedFilter negatedRemoteItemKey = new NegatedFilter(remoteItemKey);

      // Null clears both forms, while true and false each keep exactly one, so after this call an
      // item holds at most one form.
      if (remoteItemState == null) {
        selectionKeys.remove(remoteItemKey);
        selectionKeys.remove(negatedRemoteItemKey);
      }
      else if (remoteItemState) {
        selectionKeys.add(remoteItemKey);
        selectionKeys.remove(negatedRemoteItemKey);
      }
      else {
        selectionKeys.remove(remoteItemKey);
        selectionKeys.add(negatedRemoteItemKey);
      }
    }

    updateSelection(DefaultStrings.create(selectionKeys), checkedKeys);
  }

  @NotNull
  protected final DefaultStrings getSelection() {
    return state.getSelection();
  }

  protected final boolean updateSelection(@NotNull DefaultStrings selection, @NotNull Set<ViewFilter> externalSelection) {
    NodeCounter currentModel = currentModel();
    state.setSelection(selection, currentModel, externalSelection);
    // Reports whether a model was present; the selection is passed on even when the model is null.
    return currentModel != null;
  }

  public final void addListener(@NotNull com.miratra.richtext.gui.ChangeListener listener) {
    listeners.addListener(listener);
  }

  public final void fireChanged() {
    // refresh notifies at once on the calling thread, whereas this defers the notification to the
    // UI thread.
    com.miratra.richtext.gui.GuiTheme.runInUiThread(new FireChangedTask(this));
  }

  protected abstract void onStateChanged(Set<ViewFilter> visibleSelection, SelectionState state);

  @Nullable
  protected abstract NodeCounter currentModel();

  protected abstract ViewFilter toSelectionKey(BranchRef branchRef);

  protected abstract ViewFilter toSelectionKey(RemoteItem remoteItem);

  /**
   * Runs on each state change; the subclass receives the result of state.select for the current
   * model before listeners are told.
   */
  void refresh() {
    NodeCounter model = currentModel();
    onStateChanged(state.select(model), state);
    listeners.notifyListeners(this);
  }
}
