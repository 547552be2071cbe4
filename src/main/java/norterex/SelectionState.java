package norterex;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Manages the current filter selection for an entity collection.
 * <p/>
 * Selection state is maintained internally as a set of {@link ViewFilter} instances which describe
 * either a positive filter (e.g. branch reference) or negated filter (e.g. exclusive branch reference).
 * <p/>
 * The state needs to be explicitly {@linkplain #initialize(NodeCounter) initialized}, otherwise all operations will result in an {@link Assertions#notNull(Object)} failure.
 */
public abstract class SelectionState implements SelectionProvider2<NodeCounter> {

  private final LogRootSettings                key;
  private final com.miratra.richtext.gui.ListenerList     listeners = new com.miratra.richtext.gui.ListenerList();
  private       DefaultStrings filter;
  private       Set<ViewFilter> knownReferences;

  /**
   * Creates a SelectionState with the given {@code key}.
   *
   * @param key settings which are passed on to {@link #buildSelection(NodeCounter, LogRootSettings)}
   */
  protected SelectionState(LogRootSettings key) {
    this.key = key;
  }

  /**
   * Returns the relationships for the given model context.
   * The relationships are used to automatically add/remove negated selections.
   *
   * @param model the model
   * @return set of relationships
   */
  public abstract RefRelations getRelations(NodeCounter model);

  /**
   * Computes the selection which is returned by {@link #select(NodeCounter)}.
   *
   * @param internalSelection visible non-negated selection
   * @param model             the model
   * @param refRelations      model dependent relationships
   * @return the computed selection
   */
  public abstract Set<ViewFilter> computeSelection(DefaultStrings internalSelection, NodeCounter model, RefRelations refRelations);

  /**
   * Creates the selection which should be initially computed for the given {@code model}.
   *
   * @param model the model for which selection should be initially computed
   * @param key   settings which have been passed to the constructor
   * @return initial selection state
   */
  protected abstract DefaultStrings buildSelection(NodeCounter model, LogRootSettings key);

  @Override
  public final synchronized Set<ViewFilter> select(NodeCounter model) {
    Assertions.notNull(filter);

    if (model == null) {
      return Collections.emptySet();
    }

    RefRelations modelRelations = getRelations(model);

    // references new since the last model are selected as the initial selection selects them
    Set<ViewFilter> references = modelRelations.getReferences();
    if (knownReferences != null && !knownReferences.containsAll(references)) {
      Set<ViewFilter> entries = new HashSet<>(filter.getEntries());
      for (ViewFilter initial : buildSelection(model, key).getEntries()) {
        if (references.contains(initial) && !knownReferences.contains(initial)) {
          entries.add(initial);
        }
      }
      filter = DefaultStrings.create(entries);
    }
    knownReferences = references;

    // Collect the descriptions of all references known in the current model context.
    Set<Object> refDescriptions = new HashSet<>();
    for (ViewFilter relation : modelRelations.getReferences()) {
      refDescriptions.add(relation.getDescription());
      refDescriptions.add(new NegatedFilter(relation).getDescription());
    }

    Set<ViewFilter> internalSelectionsDescriptions = new HashSet<>();
    Set<ViewFilter> visibleSelections = new HashSet<>();
    Set<ViewFilter> nonNegatableSelections = new HashSet<>(visibleSelections);

    for (ViewFilter selection : filter.getEntries()) {
      Object refDescription = selection.getDescription();
      if (!refDescriptions.contains(refDescription)) {
        // relationship is not known in the current model context
        continue;
      }

      visibleSelections.add(selection);

      // compute all non-negatable selectable references
      if (selection instanceof NegatedFilter) {
        NegatedFilter negatedReference = (NegatedFilter) selection;
        ViewFilter realReference = negatedReference.getInner();
        Assertions.check(!(realReference instanceof NegatedFilter));
        internalSelectionsDescriptions.add(realReference);
        internalSelectionsDescriptions.addAll(modelRelations.getRelated(realReference));
      }
      else {
        nonNegatableSelections.add(selection);
      }
    }

    /*
     * Inferred negated references.
     *
     * If a reference doesn't have any negated selection but all directly associated positive references are already de-selected (also no descendant references) by the user, infer a negated reference.
     */
    for (ViewFilter reference : modelRelations.getReferences()) {
      if (visibleSelections.contains(reference)) {
        // reference is already part of the visible selection - leave alone
        continue;
      }

      Set<ViewFilter> directlyRelatedReferences = modelRelations.getRelated(reference);
      if (directlyRelatedReferences.isEmpty()) {
        continue;
      }

      boolean anySelectedItems = false;
      for (ViewFilter directlyRelatedReference : directlyRelatedReferences) {
        if (nonNegatableSelections.contains(directlyRelatedReference)) {
          anySelectedItems = true;
          break;
        }
      }

      if (anySelectedItems) {
        // at least one related reference is still selected
        continue;
      }

      // none of the related references is selected: infer a negated reference
      visibleSelections.add(new NegatedFilter(reference));
    }

    // update stored filter instance to only reference visible filters
    filter = DefaultStrings.create(visibleSelections);

    nonNegatableSelections.removeAll(internalSelectionsDescriptions);

    return computeSelection(DefaultStrings.create(nonNegatableSelections), model, modelRelations);
  }

  /**
   * Initializes the selection state based on the initial {@code model}.
   *
   * @param model initial model context
   */
  @NotNull
  public final Set<ViewFilter> getSelectedIds(NodeCounter model) {
    return select(model);
  }

  public final synchronized void initialize(NodeCounter model) {
    if (filter != null) {
      return;
    }

    if (model != null) {
      DefaultStrings initialSelection = buildSelection(model, key);

      DefaultStrings prunedSelection = pruneSelection(initialSelection, getRelations(model), Collections.emptySet());
      filter = prunedSelection;
    }
    else {
      filter = DefaultStrings.EMPTY;
    }
  }

  @NotNull
  public final synchronized DefaultStrings getSelection() {
    Assertions.notNull(filter);
    return filter;
  }

  /**
   * Updates the selection atomically in the state.
   *
   * @param selection         updated filter
   * @param model             current model context
   * @param externalSelection selection which is used to prune negated entries
   */
  public final synchronized void setSelection(@NotNull DefaultStrings selection, NodeCounter model, @NotNull Set<ViewFilter> externalSelection) {
    filter = pruneSelection(selection, model != null ? getRelations(model) : null, externalSelection);

    listeners.notifyListeners(this);
  }

  @NotNull
  protected final synchronized DefaultStrings resolveSelection(@NotNull RefRelations refRelations, String purpose) {
    Set<ViewFilter> refs = new HashSet<>(refRelations.getReferences());
    for (ViewFilter reference : new HashSet<>(refRelations.getReferences())) {
      refs.add(new NegatedFilter(reference));
    }

    DefaultStrings selectionFull = DefaultStrings.load(purpose, refs);
    Set<ViewFilter> selectionRemoteFull = new HashSet<>();

    for (ViewFilter filterEntry : selectionFull.getEntries()) {
      if (refs.contains(filterEntry)) {
        selectionRemoteFull.add(filterEntry);
      }
    }

    if (selectionRemoteFull.isEmpty()) {
      return DefaultStrings.EMPTY;
    }
    else {
      DefaultStrings selectedRemoteFilters = DefaultStrings.create(selectionRemoteFull);
      return selectedRemoteFilters;
    }
  }

  public final void addListener(@NotNull com.miratra.richtext.gui.ChangeListener listener) {
    listeners.addListener(listener);
  }

  private static DefaultStrings pruneSelection(@NotNull DefaultStrings filter, RefRelations refRelations, @NotNull Set<ViewFilter> externalSelection) {
    if (refRelations == null) {
      return filter;
    }

    Set<ViewFilter> allFilter = filter.getEntries();
    Set<ViewFilter> filterUpdate = new HashSet<>(allFilter);

    for (ViewFilter filterEntry : allFilter) {
      if (!(filterEntry instanceof NegatedFilter)) {
        // only negated entries may be pruned
        continue;
      }

      NegatedFilter negatedRemoteEntry = (NegatedFilter) filterEntry;
      ViewFilter realReference = negatedRemoteEntry.getInner();
      if (realReference.equals(filterEntry)) {
        // filter is already non negated which is illegal
        filterUpdate.remove(filterEntry);
      }
      else {
        Set<ViewFilter> associatedReferences = refRelations.getRelated(realReference);

        if (CollectionUtils.intersects(associatedReferences, externalSelection)) {
          filterUpdate.remove(filterEntry);
        }
      }
    }

    return DefaultStrings.create(filterUpdate);
  }
}
