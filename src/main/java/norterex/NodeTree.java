/*
 * Wraps an SWT Tree so callers work with TreeNode objects: nodeToItem caches each node's TreeItem,
 * and each item's data points back to its node. In virtual mode, items start as placeholders with
 * null data; SWT SetData events, getItem and ensureNode map them through createItem by their index
 * under the parent. The selection is mirrored in the selected list and announced through
 * fireSelectionChanged and notifyUpdate, both muted while beginBatch/endBatch calls are nested. A
 * hidden root's children become top-level items, and isHiddenRoot guards most node operations.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetListener;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.richtext.gui.GuiThread;
import com.miratra.richtext.gui.KeyStroke;
import com.miratra.richtext.gui.LayoutUtils;
import com.miratra.richtext.gui.WidgetUtils;

/**
 * Base class for customized controls based on {@link Tree}.
 * <p>
 * Tree-specific abstraction layer: Instead of directly using
 * {@link TreeItem}s, code operates on {@link TreeNode}s.
 */
public abstract class NodeTree implements PathSelection
{
  /**
   * When true, every tree gets SWT.FULL_SELECTION whatever the constructor's fullSelection
   * argument says; read once from settings when the class loads, with default true.
   */
  public static final boolean forceFullSelection = Settings.getBoolean("tree.forceFullSelection", true);

  /**
   * Runs checkConsistency after each structural change and makes reportError throw instead of only
   * logging; defaults to the debug flag.
   */
  private static final boolean assertionsEnabled = Settings.getBoolean("tree.assertions", DebugUtil.DEBUG);
  private static final Logger2 logger = LoggerFactory.getLogger("q.tree");

  private final List changeListeners = new ArrayList(3);
  private final List nodeListeners = new ArrayList(3);
  private final List enabledListeners = new ArrayList(3);
  private final List stateListeners = new ArrayList(3);
  private final List updateListeners = new ArrayList(3);
  private final List itemListeners = new ArrayList(3);
  /**
   * Each entry must satisfy item.getData() == node, which findItem and unmapItem enforce by
   * throwing GraphException; entries leave through unmapNode, and refresh clears the whole map.
   */
  final Map nodeToItem = new HashMap();

  /**
   * When true, child items exist as placeholders with null data until createItem maps them.
   */
  private final boolean virtual;
  private final NodeModelListener nodeListener;
  protected final Tree tree;

  /**
   * Attached to the Dispose event of each item the first time mapItem maps it.
   */
  private final Listener itemListener;

  /**
   * Receives measure, erase, paint and update callbacks; it must be set before any item is mapped,
   * since mapItem calls it through fireItemUpdate.
   */
  NodeEventHandler handler;

  /**
   * Replaced as a whole through setSelectionList, never mutated, so lists handed out earlier do
   * not change; starts as the immutable empty list.
   */
  private List selected = Collections.emptyList();

  /**
   * Only one guard can be installed, by either setGuard or setPopupMenu; both assert the slot is
   * empty.
   */
  private SelectionGuard guard;
  /**
   * Nesting depth of beginBatch calls; selection and update notifications are suppressed while it
   * is above zero.
   */
  private int batchDepth;

  boolean rootVisible = true;
  private boolean focusState;
  private boolean selectionState;
  protected boolean expandable;
  private boolean fireItemEvents;
  private boolean redrawing;

  /**
   * True only while tree.showItem runs inside revealItem.
   */
  boolean showing; // set while an item is being shown
  private boolean dirty;

  protected NodeTree(@NotNull Composite parent, boolean singleSelection, boolean fullSelection, boolean obsoleteVirtual, @Nullable Point defaultSize)
  {
    // Restricted platforms never use virtual mode, whatever the caller asks for.
    this.virtual = Platform.isRestricted() ? false : obsoleteVirtual;

    int style = singleSelection ? SWT.SINGLE : SWT.MULTI;
    if (forceFullSelection || fullSelection)
    {
      style |= SWT.FULL_SELECTION;
    }
    if (virtual)
    {
      style |= SWT.VIRTUAL;
    }

    // The parent turns the border off by storing Boolean.FALSE under this key; any other value, or
    // none, keeps SWT.BORDER.
    final Object value = parent.getData("miratra.border");
    if (value != Boolean.FALSE)
    {
      style |= SWT.BORDER;
    }

    this.tree = new Tree(parent, style);

    if (defaultSize != null)
    {
      LayoutUtils.setDefaultSize(this.tree, defaultSize);
    }

    // One router receives every tree event and dispatches it to the on* callbacks below; SetData
    // is registered only in virtual mode, because only virtual trees request item data.
    final Listener tl = new TreeEventRouter(this);
    tree.addListener(SWT.MeasureItem, tl);
    tree.addListener(SWT.EraseItem, tl);
    tree.addListener(SWT.PaintItem, tl);
    tree.addListener(SWT.Selection, tl);
    tree.addListener(SWT.Expand, tl);
    tree.addListener(SWT.Collapse, tl);
    tree.addListener(SWT.DefaultSelection, tl);
    tree.addListener(SWT.Dispose, tl);
    if (virtual)
    {
      tree.addListener(SWT.SetData, tl);
    }

    this.itemListener = new ItemDisposeListener(this);

    // The select-all shortcut is installed only when several items can be selected.
    if (!singleSelection)
    {
      WidgetUtils.installShortcut(new CopyAction2(this), KeyStroke.create(SWT.MOD1, 'A'), tree);
    }

    this.nodeListener = new NodeChangeListener(this);
  }

  public abstract void fillMenu(Menu menu);

  protected abstract void onBatchStart();

  protected abstract void onBatchEnd();

  protected abstract Integer getSortOrder(TreeNode node);

  /**
   * Item update events fire only when fireItemEvents is set, but node listeners are always told.
   */
  protected void notifyItemCreated(@NotNull TreeNode node, @NotNull TreeItem item)
  {
    if (fireItemEvents)
    {
      fireItemUpdate(node, item);
    }
    fireNodeCreated(node);
  }

  /**
   * In virtual mode the item's children are rebuilt as blank placeholders by populateItem, so they
   * are recreated lazily from the changed node.
   */
  protected void notifyItemChanged(@NotNull TreeNode node, @NotNull TreeItem item)
  {
    if (fireItemEvents)
    {
      fireItemUpdate(node, item);
    }
    if (virtual)
    {
      populateItem(node, item);
    }
    fireNodeUpdated(node);
  }

  /**
   * Must run on the GUI thread; only the outermost call, taking the depth from 0 to 1, calls
   * onBatchStart. Example: begin, begin, end, end calls onBatchStart once and onBatchEnd once.
   */
  public final void beginBatch()
  {
    GuiThread.assertCurrent();

    Assertions.assertTrue(batchDepth < Integer.MAX_VALUE);
    batchDepth++;

    if (batchDepth != 1)
    {
      return;
    }

    onBatchStart();
  }

  /**
   * The selection is resynced on every call, but its event is muted because the depth is
   * decremented only afterwards; only the outermost call reaches depth zero, runs onBatchEnd and
   * then fires one update and one selection event.
   */
  public final void endBatch()
  {
    GuiThread.assertCurrent();
    syncSelection();

    Assertions.assertTrue(batchDepth > 0);
    batchDepth--;

    if (batchDepth != 0)
    {
      return;
    }

    onBatchEnd();
    notifyUpdate();
    fireSelectionChanged();
  }

  protected final boolean isBatching()
  {
    return batchDepth > 0;
  }

  /**
   * The factory receives this tree; the created view becomes the root only if it is also a
   * TreeNode.
   */
  @NotNull
  protected final NodeView createNode(@NotNull NodeFactory factory)
  {
    final NodeView node = factory.create(this);
    setRoot(node);

    return node;
  }

  protected void setEventHandler(@NotNull NodeEventHandler handler)
  {
    this.handler = handler;
  }

  /**
   * May be called once; a second call, or a call after setPopupMenu, fails the assertion.
   */
  public final void setGuard(@NotNull SelectionGuard guard)
  {
    Assertions.assertTrue(this.guard == null);
    this.guard = guard;
  }

  public final void addEnabledListener(@NotNull EnabledListener listener)
  {
    enabledListeners.add(listener);
  }

  public final void addChangeListener(@NotNull ChangeListener2 listener)
  {
    changeListeners.add(listener);
  }

  public final void bindMenu(@NotNull ContentComponent c)
  {
    bindMenu(c, c.getKeyStroke());
  }

  public final void bindMenu(@NotNull ContentComponent c, KeyStroke key)
  {
    WidgetUtils.installShortcut(c, key, this.tree);
  }

  public final void installMenuDetect()
  {
    this.tree.addMenuDetectListener(new MenuDetectHandler(this));
  }

  /**
   * Installs a PopupMenuGuard bound to page in the same single guard slot that setGuard uses.
   */
  public final void setPopupMenu(@NotNull ContentComponent page)
  {
    Assertions.assertTrue(this.guard == null);
    this.guard = new PopupMenuGuard(this, page);
  }

  @NotNull
  public final Tree getTree()
  {
    return this.tree;
  }

  @NotNull
  public final Control getControl()
  {
    return this.tree;
  }

  /** A node view that is also the tree's model is its root. */
  private void setRoot(@NotNull NodeView view)
  {
    if (view instanceof TreeNode)
    {
      setRoot((TreeNode)view);
    }
  }

  /**
   * The node listener moves from the old root to the new one before the widget data changes, so
   * only the current root's changes reach this tree. After refresh, the selection list is emptied
   * directly, then update listeners are told unless batching. A null root leaves an empty tree.
   */
  public void setRoot(@Nullable TreeNode root)
  {
    detachListener();

    if (root != null)
    {
      root.addListener(this.nodeListener);
    }
    this.tree.setData(root);

    refresh();
    setSelectionList(Collections.emptyList());
    notifyUpdate();
  }

  /**
   * Changing visibility needs a full rebuild, because a hidden root's children become the
   * top-level items.
   */
  public void setRootVisible(boolean visible)
  {
    if (rootVisible == visible)
    {
      return;
    }
    this.rootVisible = visible;
    refresh();
  }

  public final boolean isRootVisible()
  {
    return this.rootVisible;
  }

  /**
   * The root node is stored as the Tree widget's own data.
   */
  @Nullable
  public final TreeNode getRootNode()
  {
    GuiThread.assertCurrent();
    return (TreeNode)this.tree.getData();
  }

  @NotNull
  public final TreeNode requireRoot()
  {
    return Assertions.assertNotNull(getRootNode());
  }

  public final void focus()
  {
    this.tree.setFocus();
  }

  public final boolean isDisposed()
  {
    return this.tree.isDisposed();
  }

  /**
   * Drops every item and mapping, then rebuilds with redraw turned off; the finally turns redraw
   * back on even if building throws. Virtual mode only sets the top-level count (1 for a visible
   * root, otherwise the root's child count) and lets SetData fill items. Non-virtual mode builds
   * the whole hierarchy now. The selection is then re-read from the emptied widget.
   */
  public final void refresh()
  {
    setRedraw(false);
    try
    {
      this.tree.removeAll();
      this.nodeToItem.clear();

      final TreeNode root = getRootNode();
      if (root != null)
      {
        if (virtual)
        {
          this.tree.setItemCount(rootVisible ? 1 : root.getChildCount());
        }
        else  // non-virtual
        {
          if (rootVisible)
          {
            addItem(root, null, 0);
          }
          else
          {
            createChildren(root, null); // manually for invisible root
          }
        }
      }

      syncSelection();
    }
    finally
    {
      setRedraw(true);
    }
  }

  public final void setExpandable(boolean b)
  {
    expandable = b;
  }

  public final boolean isEnabled()
  {
    return this.tree.getEnabled();
  }

  public final void setEnabled(boolean b)
  {
    this.tree.setEnabled(b);
    for (final Iterator iter = enabledListeners.iterator(); iter.hasNext();)
    {
      final EnabledListener l = (EnabledListener)iter.next();
      l.enabledChanged();
    }
  }

  /**
   * Returns a node only when exactly one is selected; null for zero or several.
   */
  @Nullable
  public final TreeNode getSingleSelection()
  {
    return selected.size() == 1 ? (TreeNode)selected.get(0) : null;
  }

  /**
   * Returns a copy, so callers can change it freely.
   */
  @NotNull
  public final List getSelectedNodes()
  {
    return new ArrayList(selected);
  }

  public final boolean isSelected(@NotNull TreeNode node)
  {
    return this.selected.contains(node);
  }

  /**
   * Paths are sorted with PathComparator, so their order need not follow the selection order.
   */
  @NotNull
  public final List getSelectedPaths()
  {
    final List paths = new ArrayList(selected.size());
    for (final Iterator iter = selected.iterator(); iter.hasNext();)
    {
      final TreeNode node = (TreeNode)iter.next();
      paths.add(node.getPath());
    }

    Collections.sort(paths, new PathComparator(this));

    return paths;
  }

  public final int getSelectionCount()
  {
    return this.selected.size();
  }

  /**
   * Selects root node if visible. Otherwise selects first child.
   * Does nothing if the root is hidden and has no children.
   */
  public final void selectDefault()
  {
    final TreeNode root = getRootNode();
    if (root == null)
    {
      return;
    }

    TreeNode newSel;
    if (rootVisible)
    {
      newSel = root;
    }
    else
    {
      if (root.getChildCount() == 0)
      {
        return;
      }
      newSel = root.getChild(0);
    }

    select(newSel);
  }

  /**
   * A hidden root is treated as null, which clears the selection. Returns without events when
   * nothing changes: the selection is already empty, or its single item already maps to node. A
   * node outside the current root is logged and ignored. Otherwise getItem creates any missing
   * ancestor items before selecting.
   */
  public final void select(@Nullable TreeNode node)
  {
    if (node != null && isHiddenRoot(node))
    {
      node = null;
    }

    if (node == null)
    {
      if (this.tree.getSelectionCount() == 0)
      {
        return;
      }

      this.tree.deselectAll();
      setSelectionList(Collections.emptyList());
      fireSelectionChanged();
      return;
    }

    if (this.tree.getSelectionCount() == 1)
    {
      final TreeItem[] selection = this.tree.getSelection();
      Assertions.assertTrue(selection.length == 1);
      if (getNode(selection[0]) == node)
      {
        return;
      }
    }

    if (!isInTree(node))
    {
      logger.error("Node " + DebugUtil.describe(node) + " is not within tree structure (root = " + DebugUtil.describe(getRootNode()) + ")");
      return;
    }

    this.tree.setSelection(getItem(node));
    setSelectionList(Collections.singletonList(node));
    fireSelectionChanged();
  }

  /**
   * A hidden root is removed from a copy of sel, never from the caller's collection. If the
   * widget's count and the contents match the current selection, nothing fires. All items are
   * resolved before the widget is touched, so a node outside the root is logged and the old
   * selection stays intact.
   */
  public final void setSelectedNodes(@Nullable Collection sel)
  {
    final TreeNode root = getRootNode();
    if (root == null)
    {
      return;
    }

    if (sel != null && !rootVisible && sel.contains(root))
    {
      final List actual = (List)new ArrayList(sel);
      actual.remove(root);
      sel = actual;
    }

    if (sel == null || sel.isEmpty())
    {
      if (this.tree.getSelectionCount() == 0)
      {
        return;
      }
      this.tree.deselectAll();
      setSelectionList(Collections.emptyList());
    }
    else
    {
      if (this.tree.getSelectionCount() == sel.size() && selected.containsAll(sel) && sel.containsAll(selected))
      {
        return;
      }

      final TreeItem[] items = new TreeItem[sel.size()];
      final Iterator itr = sel.iterator();
      for (int i = 0, length = items.length; i < length; i++)
      {
        final TreeNode node = (TreeNode)itr.next();
        if (!isInTree(node))
        {
          logger.error("Node " + DebugUtil.describe(node) + " is not within tree structure (root = " + DebugUtil.describe(root) + ")");
          return;
        }

        items[i] = getItem(node);
      }

      this.tree.setSelection(items);
      setSelectionList(new ArrayList(sel));
    }

    fireSelectionChanged();
  }

  /**
   * Skips a hidden root and items the widget already has selected; otherwise appends node to a new
   * list, keeping selected replaced rather than mutated.
   */
  public final void addToSelection(@NotNull TreeNode node)
  {
    if (isHiddenRoot(node))
    {
      return;
    }

    final TreeItem item = getItem(node);
    final TreeItem[] selection = this.tree.getSelection();
    for (int i = 0; i < selection.length; i++)
    {
      if (selection[i] != item)
      {
        continue;
      }

      return;
    }

    this.tree.select(item);

    final List list = new ArrayList(selected.size() + 1);
    list.addAll(selected);
    list.add(node);

    setSelectionList(list);
    fireSelectionChanged();
  }

  /**
   * A hidden root counts as expanded because its children are always shown. In virtual mode a node
   * without an item was never materialized, so it reads as collapsed.
   */
  public final boolean isExpanded(@NotNull TreeNode node)
  {
    if (isHiddenRoot(node))
    {
      return true;
    }

    final TreeItem item = findItem(node);
    if (item == null)
    {
      Assertions.assertTrue(virtual);
      return false;
    }

    return item.getExpanded();
  }

  /**
   * ancestors is also passed on as the expand flag: true expands node after its ancestors below
   * the root, false only collapses node. Example: with a hidden root and path root, A, B, C,
   * expand(C, true) recurses up to A and then expands A, B and C in that top-down order. A leaf
   * with true is skipped.
   */
  public final void expand(@NotNull TreeNode node, boolean ancestors)
  {
    if (isHiddenRoot(node))
    {
      return;
    }

    if (ancestors)
    {
      if (node.getChildCount() == 0)
      {
        return;
      }

      final TreeNode parent = node.getParent();
      if (parent != null && parent != getRootNode())
      {
        expand(parent, true);
      }
    }

    setExpandedState(node, ancestors);
    onExpandChanged(node, ancestors);
  }

  /**
   * Expanding goes through getItem, which creates the item and its ancestors if needed. Collapsing
   * never creates items: a missing item (virtual only) or an item already collapsed is left alone.
   * After a virtual item collapses, populateItem turns its children back into blank placeholders
   * and drops their mappings.
   */
  protected final void setExpandedState(@NotNull TreeNode node, boolean expand)
  {
    if (isHiddenRoot(node))
    {
      return;
    }

    if (expand)
    {
      getItem(node).setExpanded(true);
    }
    else
    {
      final TreeItem item = findItem(node);
      if (item == null)
      {
        Assertions.assertTrue(virtual);
        return;
      }

      if (!item.getExpanded())
      {
        return;
      }

      item.setExpanded(false);

      if (virtual)
      {
        populateItem(node, item);
      }
    }
  }

  /** Override to react right after the expanded state of {@code node} was changed. */
  protected void onExpandChanged(@NotNull TreeNode node, boolean expanding)
  {
  }

  /**
   * Expanding recurses through all depths; collapsing only calls setExpandedState on node itself.
   */
  public void expandRecursively(@NotNull TreeNode node, boolean expand)
  {
    if (expand)
    {
      expandToDepth(node, Integer.MAX_VALUE);
    }
    else
    {
      setExpandedState(node, false);
    }
  }

  public final void setAllExpanded(@NotNull TreeNode node, boolean expand)
  {
    expandRecursively(node, expand);
  }

  public final void setExpanded(@NotNull TreeNode node, boolean expand)
  {
    setExpandedState(node, expand);
  }

  public final void setHeaderVisible(boolean visible)
  {
    tree.setHeaderVisible(visible);
  }

  /**
   * depth counts levels below node: 0 expands only node's item, 1 also its children, and so on.
   * For a hidden root the top-level items stand in for node's children, so depth is reduced by one
   * first and depth 0 does nothing. ensureNode maps each placeholder before descending.
   */
  public void expandToDepth(@NotNull TreeNode node, int depth)
  {
    if (isHiddenRoot(node))
    {
      if (depth < 1)
      {
        return;
      }

      for (int i = 0, childCount = tree.getItemCount(); i < childCount; i++)
      {
        TreeItem item = tree.getItem(i);
        ensureNode(item, i);
        expandItem(item, depth - 1);
      }
    }
    else
    {
      expandItem(getItem(node), depth);
    }
  }

  /** Note: doesn't toggle expanded state of {@code node}. */
  public final void reveal(@NotNull TreeNode node)
  {
    if (isHiddenRoot(node))
    {
      return;
    }

    // Scrolls to the item now and queues a DeferredReveal for item and node through asyncExec, so
    // it runs later on the display thread.
    final TreeItem item = getItem(node);
    revealItem(item);
    onReveal(node);

    tree.getDisplay().asyncExec(new DeferredReveal(this, item, node));
  }

  protected void onReveal(@NotNull TreeNode node)
  {
    // do nothing
  }

  /**
   * Listeners are told only on a real transition; repeated calls with the same value fire nothing.
   * setSelectionNotifications follows the same pattern.
   */
  public final void setFocusNotifications(boolean notify)
  {
    if (focusState)
    {
      if (!notify)
      {
        focusState = false;

        for (final Iterator iter = stateListeners.iterator(); iter.hasNext();)
        {
          final StateListener l = (StateListener)iter.next();
          l.focusDeactivated();
        }
      }
    }
    else
    {
      if (notify)
      {
        focusState = true;

        for (final Iterator iter = stateListeners.iterator(); iter.hasNext();)
        {
          final StateListener l = (StateListener)iter.next();
          l.focusActivated();
        }
      }
    }
  }

  public final void setSelectionNotifications(boolean notify)
  {
    if (selectionState)
    {
      if (!notify)
      {
        selectionState = false;

        for (final Iterator iter = stateListeners.iterator(); iter.hasNext();)
        {
          final StateListener l = (StateListener)iter.next();
          l.selectionDeactivated();
        }
      }
    }
    else
    {
      if (notify)
      {
        selectionState = true;

        for (final Iterator iter = stateListeners.iterator(); iter.hasNext();)
        {
          final StateListener l = (StateListener)iter.next();
          l.selectionActivated();
        }
      }
    }
  }

  public final void addStateListener(@NotNull StateListener l)
  {
    stateListeners.add(l);
  }

  public final void removeStateListener(@NotNull StateListener l)
  {
    stateListeners.remove(l);
  }

  /**
   * Dispatches to each node listener's nodeExpanded; fireNodeUpdated below uses nodeCollapsed, and
   * toggleSingleSelection pairs them the same way.
   */
  protected final void fireNodeCreated(@NotNull TreeNode node)
  {
    for (final Iterator iter = nodeListeners.iterator(); iter.hasNext();)
    {
      final NodeListener l = (NodeListener)iter.next();
      l.nodeExpanded(node);
    }
  }

  protected final void fireNodeUpdated(@NotNull TreeNode node)
  {
    for (final Iterator iter = nodeListeners.iterator(); iter.hasNext();)
    {
      final NodeListener l = (NodeListener)iter.next();
      l.nodeCollapsed(node);
    }
  }

  void setRedrawing(boolean redraw)
  {
    this.redrawing = redraw;
  }

  /**
   * Suppressed while batching; endBatch calls it once the outermost batch ends.
   */
  protected final void notifyUpdate()
  {
    if (isBatching())
    {
      return;
    }

    for (final Iterator iter = updateListeners.iterator(); iter.hasNext();)
    {
      final UpdateListener2 l = (UpdateListener2)iter.next();
      l.updated();
    }
  }

  /**
   * Null when the point hits no item or hits an item with no node in its data yet; the bounds are
   * taken from the item at the time of the hit.
   */
  @Nullable
  public HitResult getNodeAt(@NotNull Point point)
  {
    final TreeItem item = tree.getItem(point);
    if (item == null)
    {
      return null;
    }

    final TreeNode node = getNode(item);
    if (node == null)
    {
      return null;
    }

    return new HitResult(node, item.getBounds());
  }

  //
  // Dnd.
  //

  public void addDragSource(int dndStyle, Transfer[] transfers, DragSourceListener listener)
  {
    DragSource dragSource = new DragSource(tree, dndStyle);
    dragSource.setTransfer(transfers);
    dragSource.addDragListener(listener);
  }

  public void addDropTarget(int dndStyle, Transfer[] transfers, DropTargetListener listener)
  {
    DropTarget dropTarget = new DropTarget(tree, dndStyle);
    dropTarget.setTransfer(transfers);
    dropTarget.addDropListener(listener);
  }

  //
  // Internal Methods.
  //

  /** @return cached item or {@code null} if absent. */
  protected TreeItem findItem(@NotNull TreeNode node)
  {
    final TreeItem item = (TreeItem)nodeToItem.get(node);
    if (item == null)
    {
      return null;
    }

    if (item.isDisposed())
    {
      throw new GraphException("Item disposed for " + node);
    }

    final TreeNode actual = getNode(item);
    if (actual != node)
    {
      throw new GraphException("Invalid node mapping: " + node + " vs. " + actual);
    }

    final TreeItem parentItem = item.getParentItem();
    if (virtual)
    {
      checkChildCount(node, parentItem);
    }

    return item;
  }

  /**
   * Creates an item for {@code node} and subcreates subitems for its children.
   *
   * @param node must have a non-null parent.
   */
  protected void createItemAt(@NotNull TreeNode node, int index)
  {
    final TreeNode parent = Assertions.assertNotNull(node.getParent());

    // Avoid creating the item if the parent is not expanded.
    TreeItem parentItem;
    if (isHiddenRoot(parent))
    {
      parentItem = null;
    }
    else // parent item exists
    {
      parentItem = findItem(parent);
      if (parentItem == null)
      {
        if (virtual)
        {
          checkConsistency(false);
          return;
        }
        throw new GraphException();
      }

      if (virtual && !parentItem.getExpanded())  // avoid creating subitems early
      {
        parentItem.setItemCount(parent.getChildCount());
        checkConsistency(false);
        return;
      }
    }

    addItem(node, parentItem, index);
    checkConsistency(false);
  }

  /** Disposes the item of {@code child} if present, otherwise updates the item count of {@code parent}. */
  protected void onChildChanged(@NotNull TreeNode parent, @NotNull TreeNode child)
  {
    final TreeItem item = findItem(child);
    {
      if (item != null)
      {
        item.dispose();
        unmapNode(child);

        checkConsistency(false);
        return;
      }
    }

    Assertions.assertTrue(virtual);

    if (isHiddenRoot(parent))
    {
      tree.setItemCount(parent.getChildCount());
      checkConsistency(false);
      return;
    }

    final TreeItem parentItem = findItem(parent);
    if (parentItem == null)
    {
      checkConsistency(false);
      return;
    }

    parentItem.setItemCount(parent.getChildCount());
    checkConsistency(false);
  }

  /**
   * A hidden root has no row, and in virtual mode a missing item means there is nothing on screen
   * to redraw.
   */
  protected void redrawItem(@NotNull TreeNode node)
  {
    if (isHiddenRoot(node))
    {
      return;
    }

    final TreeItem item = findItem(node);
    if (item == null)
    {
      Assertions.assertTrue(virtual);
      return;
    }

    fireItemUpdate(node, item);

    // Redraw the whole row across the client area.
    final Rectangle bounds = item.getBounds();
    final Rectangle ca = this.tree.getClientArea();
    bounds.x = ca.x;
    bounds.width = ca.width;
    // The false argument leaves the tree's child controls out of the redraw.
    this.tree.redraw(bounds.x, bounds.y, bounds.width, bounds.height, false);
  }

  /** Returns node associated with {@code item}. Should normally be non-{@code null}. */
  protected final TreeNode getNode(@NotNull TreeItem item)
  {
    return (TreeNode)item.getData();
  }

  @NotNull
  protected final TreeNode getNodeNonNull(@NotNull TreeItem item)
  {
    return Assertions.assertNotNull(getNode(item));
  }

  /** True if {@code node} is the root and the root is invisible. */
  protected final boolean isHiddenRoot(TreeNode node)
  {
    return node == getRootNode() && !rootVisible;
  }

  public final void setRedraw(boolean flag)
  {
    this.tree.setRedraw(flag);
  }

  /**
   * Returns cached item or creates the items of the parent hierarchy.
   * <p>
   * Indirectly calls {@link #createItem}.
   */
  @NotNull
  protected final TreeItem getItem(@NotNull TreeNode node)
  {
    TreeItem item = findItem(node);
    if (item != null)
    {
      return item;
    }

    if (node == requireRoot())
    {
      if (!rootVisible)
      {
        throw new GraphException();
      }

      item = this.tree.getItem(0);
      ensureNode(item, 0);
      return item;
    }

    final TreeNode parent = Assertions.assertNotNull(node.getParent());

    // Auto-create item, including the items of ancestors not yet expanded.
    {
      item = null;
      int index = -1;
      if (isHiddenRoot(parent))
      {
        // Index lookup relies on the widget's item count equalling the model's child count here.
        Assertions.assertTrue(this.tree.getItemCount() == parent.getChildCount());

        index = parent.indexOf(node);
        item = this.tree.getItem(index);
      }
      else
      {
        final TreeItem parentItem = getItem(parent);
        Assertions.assertTrue(parentItem.getItemCount() == parent.getChildCount());

        index = parent.indexOf(node);
        item = parentItem.getItem(index);
      }

      ensureNode(item, index);
      return item;
    }
  }

  public void markDirty()
  {
    dirty = true;
  }

  /**
   * Runs when forced or when assertions are enabled. Works on a copy of nodeToItem: verifyItem
   * removes each entry it confirms while walking items and nodes side by side, so any entries left
   * are mappings for nodes no longer shown. Requires a root, and a visible root needs exactly one
   * top-level item.
   */
  public void checkConsistency(boolean force)
  {
    if (!(force || assertionsEnabled))
    {
      return;
    }

    final long started = System.currentTimeMillis();

    final Map unmapped = new HashMap(nodeToItem);

    final TreeNode root = requireRoot();
    final int itemCount = this.tree.getItemCount();
    if (rootVisible)
    {
      if (itemCount != 1)
      {
        throw new GraphException("1 root item expected");
      }

      verifyItem(this.tree.getItem(0), root, unmapped);
    }
    else // hidden root
    {
      verifyItems(this.tree.getItems(), root.getChildren(), unmapped);
    }

    if (unmapped.size() > 0)
    {
      throw new GraphException(unmapped.size() + " obsolete map entries");
    }

    if (logger.isDebugEnabled())
    {
      final long finished = System.currentTimeMillis();
      logger.debug("Consistency check took " + (finished - started) + "ms");
    }
  }

  /** Reads the selection from the tree and notifies the selection listeners. */
  public void syncSelection()
  {
    final TreeItem[] items = this.tree.getSelection();

    final List tmp = new ArrayList(items.length);
    for (int i = 0; i < items.length; i++)
    {
      final TreeItem item = items[i];

      final TreeNode node = getNodeNonNull(item);
      if (redrawing)
      {
        fireItemUpdate(node, item);
      }

      tmp.add(node);
    }
    setSelectionList(tmp);

    if (redrawing)
    {
      this.tree.redraw();
    }

    fireSelectionChanged();
  }

  //
  // Private Implementation.
  //

  private void populateItem(TreeNode node, TreeItem item)
  {
    checkConsistency(true);
    item.removeAll();
    item.setItemCount(node.getChildCount());
    {
      final TreeItem[] items = item.getItems();
      for (int i = 0; i < items.length; i++)
      {
        final TreeItem ti = items[i];
        if (ti.getData() != null)
        {
          throw new GraphException("unexpected data set for child node of " + node);
        }
      }
    }
    unmapChildren(node);
    checkConsistency(true);
  }

  /**
   * Walks parent links up from node; true only if the current root is reached, which rules out
   * detached nodes and nodes of another tree.
   */
  private boolean isInTree(@NotNull TreeNode node)
  {
    for (TreeNode n = node, root = requireRoot(); n != null; n = n.getParent())
    {
      if (n == root)
      {
        return true;
      }
    }
    return false;
  }

  /**
   * The finally clears showing even if showItem throws.
   */
  final void revealItem(TreeItem item)
  {
    showing = true;
    try
    {
      this.tree.showItem(item);
    }
    finally
    {
      showing = false;
    }
  }

  private void setSelectionList(@NotNull List list)
  {
    this.selected = list;
  }

  private void unmapChildren(@NotNull TreeNode node)
  {
    for (final Iterator iter = node.getChildren().iterator(); iter.hasNext();)
    {
      final TreeNode child = (TreeNode)iter.next();
      unmapNode(child);
    }
  }

  /**
   * Descendants are visited only when node itself had a mapping.
   */
  private void unmapNode(@NotNull TreeNode node)
  {
    if (unmapItem(node))
    {
      unmapChildren(node);
    }
  }

  /**
   * Removing a selected node resyncs the selection from the widget, and the assertion checks that
   * node has left it. Returns whether a mapping existed.
   */
  private boolean unmapItem(@NotNull TreeNode node)
  {
    final TreeItem item = (TreeItem)nodeToItem.remove(node);
    if (item != null)
    {
      final TreeNode actual = getNode(item);
      if (actual != node)
      {
        throw new GraphException("Invalid item mapping for " + node + " vs. " + actual);
      }
      logMapSize();
    }

    if (selected.contains(node))
    {
      syncSelection();
      Assertions.assertTrue(!selected.contains(node));
    }

    return item != null;
  }

  private void logMapSize()
  {
    if (logger.isDebugEnabled())
    {
      logger.debug("nodeToItem.size() = " + nodeToItem.size());
    }
  }

  /**
   * Maps a placeholder (null data) to its node on demand and leaves mapped items as they are;
   * index is the item's position under its parent item, or at the top level.
   */
  private void ensureNode(@Nullable TreeItem item, int index)
  {
    if (getNode(item) == null)
    {
      createItem(item, index);
    }
  }

  //
  // Callbacks from TreeEventRouter.
  //

  void onMeasure(Event e)
  {
    final TreeNode root = getRootNode();
    if (root == null)
    {
      reportError("measure for empty tree");
      return;
    }

    final TreeNode node = getNode((TreeItem)e.item);
    if (node == null)
    {
      reportError("invalid/null node ignored");
      return;
    }
    if (root != node.getRoot())
    {
      reportError("invalid node ignored");
      return;
    }
    if (isHiddenRoot(node))
    {
      reportError("invisible root ignored");
      return;
    }

    handler.measureItem(node, e);
  }

  private void reportError(@NonNls String message)
  {
    final GraphException exc = new GraphException();
    logger.error(message, exc);
    if (assertionsEnabled)
    {
      throw exc;
    }
  }

  void onEraseItem(Event e)
  {
    final TreeNode node = getNode((TreeItem)e.item);
    if (node == null)
    {
      reportError("invalid/null node ignored");
      return;
    }
    handler.eraseItem(node, e);
  }

  void onPaintItem(Event e)
  {
    final TreeNode node = getNode((TreeItem)e.item);
    if (node == null)
    {
      reportError("invalid/null node ignored");
      return;
    }
    handler.paintItem(node, e);
  }

  /**
   * SWT requests data for the virtual placeholder at e.index; mapping it here triggers the
   * handler's updateItem.
   */
  void onSetData(Event e)
  {
    createItem((TreeItem)e.item, e.index);
  }

  /**
   * Chooses the node by position: the child at index of the parent item's node, the root itself
   * for a visible root's top-level item, or the root's child at index under a hidden root. The
   * parent item must already be mapped.
   */
  private void createItem(@NotNull TreeItem item, int index)
  {
    TreeNode node;

    final TreeItem parentItem = item.getParentItem();
    if (parentItem != null)
    {
      final TreeNode parent = getNodeNonNull(parentItem);

      Assertions.assertTrue(index < parent.getChildCount());
      node = parent.getChild(index);
    }
    else
    {
      if (rootVisible)
      {
        node = requireRoot();
      }
      else
      {
        final TreeNode root = requireRoot();

        Assertions.assertTrue(index < root.getChildCount());
        node = root.getChild(index);
      }
    }

    mapItem(node, item);
  }

  /**
   * An installed guard may consume the default selection first. Otherwise, on non-restricted
   * platforms with exactly one selected node that has children, it toggles that node: collapse and
   * fire nodeCollapsed, or expand with ancestors and fire nodeExpanded.
   */
  final void toggleSingleSelection()
  {
    if (guard != null && guard.consumeDefaultSelection())
    {
      return;
    }

    if (!Platform.isRestricted() && selected.size() == 1)
    {
      final TreeNode node = (TreeNode)selected.iterator().next();
      if (node.getChildCount() > 0)
      {
        if (isExpanded(node))
        {
          expand(node, false);
          fireNodeUpdated(node);
        }
        else
        {
          expand(node, true);
          fireNodeCreated(node);
        }
      }
    }
  }

  //
  // Helpers.
  //

  private void fireSelectionChanged()
  {
    if (isBatching())
    {
      return;
    }

    for (final Iterator iter = changeListeners.iterator(); iter.hasNext();)
    {
      final ChangeListener2 l = (ChangeListener2)iter.next();
      l.selectionChanged();
    }
  }

  private void createChildren(@NotNull TreeNode parent, TreeItem parentItem)
  {
    for (int i = 0; i < parent.getChildCount(); i++)
    {
      final TreeNode node = parent.getChild(i);
      addItem(node, parentItem, i);
    }
  }

  /**
   * Creates the widget item at index, then maps it. In non-virtual mode the children are created
   * recursively right away; in virtual mode mapItem sets a placeholder count instead. The count
   * check runs after insertion, so the node must already be in the model when its item is added.
   */
  private TreeItem addItem(@NotNull TreeNode node, TreeItem parentItem, int index)
  {
    Assertions.assertTrue(index >= 0);

    final TreeItem item = (parentItem != null) ? new TreeItem(parentItem, 0, index) : new TreeItem(this.tree, 0, index);

    if (virtual)
    {
      checkChildCount(node, parentItem);
    }

    mapItem(node, item);
    if (!virtual)
    {
      createChildren(node, item);
    }

    return item;
  }

  /**
   * Nodes without a parent skip the check; a null parentItem means the tree's top-level items.
   */
  private void checkChildCount(@NotNull TreeNode node, TreeItem parentItem)
  {
    final TreeNode parent = node.getParent();
    if (parent != null)
    {
      final int itemCount = parentItem != null ? parentItem.getItemCount() : tree.getItemCount();

      if (itemCount != parent.getChildCount())
      {
        throw new GraphException(node.getPath().toString());
      }
    }
  }

  /**
   * Links node to item in both directions. The dispose listener is added only when the item's data
   * is still null, so mapping the same pair again does not register it twice. In virtual mode the
   * item gets a placeholder count for node's children, and each mapping ends with the handler's
   * updateItem.
   */
  private void mapItem(@NotNull TreeNode node, @NotNull TreeItem item)
  {
    final TreeItem existing = (TreeItem)nodeToItem.put(node, item);
    Assertions.assertTrue(existing == null || existing == item);
    logMapSize();

    final Object data = item.getData();
    if (data == null)
    {
      item.addListener(SWT.Dispose, this.itemListener);
    }
    else
    {
      Assertions.assertTrue(data == node);
    }
    item.setData(node);

    if (virtual)
    {
      item.setItemCount(node.getChildCount());
    }

    fireItemUpdate(node, item);
  }

  private void fireItemUpdate(@NotNull TreeNode node, @NotNull TreeItem item)
  {
    handler.updateItem(node, item);
  }

  final void detachListener()
  {
    final TreeNode root = getRootNode();
    if (root != null)
    {
      root.removeListener(this.nodeListener);
    }
  }

  /**
   * Items without children stay collapsed. depth is decremented once per level, so the recursion
   * stops once it falls below zero.
   */
  private void expandItem(@NotNull TreeItem item, int depth)
  {
    if (item.getItemCount() == 0)
    {
      return;
    }

    item.setExpanded(true);

    if (--depth < 0)
    {
      return;
    }

    for (int i = 0, itemCount = item.getItemCount(); i < itemCount; i++)
    {
      final TreeItem child = item.getItem(i);
      ensureNode(child, i);
      expandItem(child, depth);
    }
  }

  /**
   * Takes node's entry out of unmapped. A matching item and entry recurse into the children.
   * Otherwise the item must be a placeholder with no map entry, which is accepted and not walked
   * further; anything else throws.
   */
  private void verifyItem(@NotNull TreeItem item, @NotNull TreeNode node, Map unmapped)
  {
    final TreeNode itemNode = getNode(item);
    final TreeItem mappedItem = (TreeItem)unmapped.remove(node);
    if (itemNode == node && mappedItem == item)
    {
      verifyItems(item.getItems(), node.getChildren(), unmapped);
    }
    else
    {
      if (itemNode != null)
      {
        throw new GraphException("Invalid node stored in item " + node);
      }
      if (mappedItem != null)
      {
        throw new GraphException("Invalid map entry for " + node);
      }
    }
  }

  /**
   * Items and nodes are compared by position, so item order must follow child order.
   */
  private void verifyItems(TreeItem[] items, List nodes, Map unmapped)
  {
    if (items.length != nodes.size())
    {
      throw new GraphException("Invalid child count");
    }
    for (int i = 0; i < items.length; i++)
    {
      verifyItem(items[i], (TreeNode)nodes.get(i), unmapped);
    }
  }
}
