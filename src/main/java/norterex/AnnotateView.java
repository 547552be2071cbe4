/*
 * Shows the annotated lines of one revision in a virtual SWT table and lets the user move between
 * the revisions that the frame's result holds. The constructor copies those revisions in reverse
 * order, builds the columns and listeners, registers the view's own action handlers and shows
 * index 0. Each goto action pushes the current revision index and selected line onto a stack so
 * that the undo action can return to them. A selection change writes the selected line's revision
 * into the shared AnnotateState, and the copy actions and the popup menu read it back from there.
 */
package norterex;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.IntSupplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AnnotateView implements ActionHandler {
    /**
     * COLUMNS and WIDTHS run in parallel: entry i of WIDTHS is the pixel width of column i, so
     * both arrays must keep the same length.
     */
    private static final String[] COLUMNS = {"Commit", "Author", "Date", "Line", "Text"};
    private static final int[] WIDTHS = {80, 140, 90, 50, 600};

    private final AnnotateFrame frame;
    private final AppContext2 appContext;
    private final HistoryMenus menus;
    private final AnnotateState state;
    private final TooltipBuilder tooltipBuilder;
    private final DiffConfig diffConfig;
    private final BlameConfig blameConfig;
    private final AnnotateToolBar toolBar;
    /**
     * Handlers owned by this view; getAction looks here before the application's action registry.
     */
    private final Map<ActionId, ContentComponent> handlers = new HashMap<ActionId, ContentComponent>();
    /**
     * Holds the result's revisions in reverse order, so index 0 is the last one the result returns
     * and is shown first.
     */
    private final List<CommitRefAdapter> revisions = new ArrayList<CommitRefAdapter>();
    /**
     * Stack of {revisionIndex, selected line} pairs, pushed before each goto and popped by the
     * undo action.
     */
    private final Deque<int[]> gotoHistory = new ArrayDeque<int[]>();
    private final String title;
    private final Table table;
    /**
     * Lines of the revision shown now; null until the first showRevision, which getRevision guards
     * against.
     */
    private LineList lines;
    private int revisionIndex;
    /**
     * The last popup menu built, disposed before the next one is made, so at most one exists.
     */
    private Menu popupMenu;

    public AnnotateView(@NotNull AnnotateFrame frame, @NotNull AppContext2 appContext, @NotNull HistoryMenus menus, @NotNull ViewContext viewContext,
                        @NotNull AnnotateState state, @NotNull TooltipBuilder tooltipBuilder, @NotNull DiffConfig diffConfig, @NotNull BlameConfig blameConfig,
                        @NotNull OwnerWindow window, @NotNull ViewProvider viewProvider, @NotNull AnnotateToolBar toolBar) {
        this.frame = frame;
        this.appContext = appContext;
        this.menus = menus;
        this.state = state;
        this.tooltipBuilder = tooltipBuilder;
        this.diffConfig = diffConfig;
        this.blameConfig = blameConfig;
        this.toolBar = toolBar;
        // Read once, before any revision is shown, so revision suffixes added to the title never
        // pile up.
        this.title = frame.getShell().getText();
        for (Object revision : frame.getResult().getRevisions()) {
            // Inserting each revision at 0 reverses the order: [a, b, c] becomes [c, b, a].
            revisions.add(0, (CommitRefAdapter) revision);
        }

        // With SWT.VIRTUAL, rows are filled only when SWT asks through the SetData listener, so
        // lines must be set before the item count.
        table = new Table((Composite) viewProvider.get(), SWT.VIRTUAL | SWT.FULL_SELECTION | SWT.SINGLE | SWT.BORDER);
        table.setHeaderVisible(true);
        table.setFont(com.miratra.richtext.gui.GuiTheme.getInstance().getTextFont());
        for (int i = 0; i < COLUMNS.length; i++) {
            final TableColumn column = new TableColumn(table, i == 3 ? SWT.RIGHT : SWT.LEFT);
            column.setText(COLUMNS[i]);
            column.setWidth(WIDTHS[i]);
        }
        table.addListener(SWT.SetData, event -> fillItem((TableItem) event.item, table.indexOf((TableItem) event.item)));
        table.addListener(SWT.Selection, event -> selectionChanged());
        // Shows the hovered line's revision as a tooltip; a null text clears it over empty space
        // or a line without a revision.
        table.addListener(SWT.MouseHover, event -> {
            final TableItem item = table.getItem(new Point(event.x, event.y));
            final CommitRefAdapter revision = item != null ? getRevision(table.indexOf(item)) : null;
            table.setToolTipText(revision != null ? tooltipBuilder.build(revision) : null);
        });
        table.addListener(SWT.MenuDetect, event -> showPopupMenu());

        // Targets are evaluated lazily. With 3 revisions and revisionIndex 1: first gives 2,
        // previous 2, next 0, last 0. Out-of-range or current targets disable the action, so
        // previous at index 2 (giving 3) is off.
        registerGoto(HistoryMenus.commitFirstAction, () -> revisions.size() - 1);
        registerGoto(HistoryMenus.commitPreviousAction, () -> revisionIndex + 1);
        registerGoto(HistoryMenus.commitNextAction, () -> revisionIndex - 1);
        registerGoto(HistoryMenus.commitLastAction, () -> 0);
        // Goes to the entry after the selected line's revision in the list; -1 disables the action
        // when no line revision is selected or it is not in the list.
        registerGoto(HistoryMenus.commitPrecedingLineAction, () -> {
            final CommitRefAdapter revision = state.getRevision();
            final int index = revision != null ? revisions.indexOf(revision) : -1;
            return index >= 0 ? index + 1 : -1;
        });
        registerHandler(HistoryMenus.undoGotoAction, new ContentComponent(getText(HistoryMenus.undoGotoAction)) {
            @Override
            public boolean isEnabled() {
                return !gotoHistory.isEmpty();
            }

            @Override
            protected void execute() {
                // LIFO: returns to the revision and line from before the most recent goto.
                final int[] previous = gotoHistory.pop();
                showRevision(previous[0], previous[1]);
            }
        });
        registerCopy(ActionIds.copyCommitId, CommitRefAdapter::getFullName);
        registerCopy(ActionIds.copyCommitMessage, CommitRefAdapter::getMessage);
        // revisions.get would throw on an empty list, so with no revisions the table stays empty
        // and lines stays null.
        if (!revisions.isEmpty()) {
            showRevision(0, 0);
        }
    }

    protected final void registerHandler(@NotNull ActionId id, @NotNull ContentComponent handler) {
        handlers.put(id, handler);
    }

    @Nullable
    @Override
    public ContentComponent getAction(@NotNull ActionId id) {
        final ContentComponent action = handlers.get(id);
        return action != null ? action : appContext.getActionRegistry().getAction(id);
    }

    @Nullable
    @Override
    public ActionItem getItem(@NotNull ActionId id) {
        final ActionItem item = menus.getActions().getItem(id);
        return item != null ? item : appContext.getActionRegistry().getItem(id);
    }

    @NotNull
    public Table getControl() {
        return table;
    }

    private void registerGoto(@NotNull ActionId id, @NotNull IntSupplier target) {
        registerHandler(id, new ContentComponent(getText(id)) {
            @Override
            public boolean isEnabled() {
                // Asked afresh on each call, so it follows the current revisionIndex and
                // selection.
                final int index = target.getAsInt();
                return index >= 0 && index < revisions.size() && index != revisionIndex;
            }

            @Override
            protected void execute() {
                // getSelectionIndex gives -1 with no selection; the stored line is clamped to 0,
                // and showRevision clamps the passed one.
                gotoHistory.push(new int[]{revisionIndex, Math.max(0, table.getSelectionIndex())});
                showRevision(target.getAsInt(), table.getSelectionIndex());
            }
        });
    }

    private void registerCopy(@NotNull ActionId id, @NotNull Function<CommitRefAdapter, String> toText) {
        // The supplier gives null when no line with a revision is selected.
        registerHandler(id, ShellActions.create(getText(id), table.getDisplay(), () -> state.getRevision() != null ? toText.apply(state.getRevision()) : null));
    }

    @NotNull
    private String getText(@NotNull ActionId id) {
        final ActionItem item = menus.getActions().getItem(id);
        // Falls back to the id's own value when the menus define no item for it.
        return item != null ? item.getText() : id.getValue();
    }

    /**
     * index must lie within revisions. The requested line is clamped to the new line count: 120
     * with 100 lines selects 99, -1 selects 0.
     */
    private void showRevision(int index, int line) {
        revisionIndex = index;
        final CommitRefAdapter revision = revisions.get(index);
        lines = frame.getResult().getLines(revision);
        // clearAll drops the cached virtual rows so they are filled again from the new lines.
        table.clearAll();
        table.setItemCount(lines.size());
        if (lines.size() > 0) {
            table.setSelection(Math.max(0, Math.min(line, lines.size() - 1)));
            table.showSelection();
        }
        // Index 0 keeps the plain title; other revisions get their commit label in brackets.
        frame.setTitle(index == 0 ? title : title + " [" + blameConfig.getCommitLabel(revision) + "]");
        // Called even when there are no lines, so the state's revision is reset to null.
        selectionChanged();
    }

    private void fillItem(@NotNull TableItem item, int index) {
        final Line line = lines.get(index);
        final CommitRefAdapter revision = (CommitRefAdapter) line.getRevision();
        // Lines without a revision leave the first three columns empty; the line number column is
        // 1-based.
        item.setText(new String[]{
            revision != null ? blameConfig.getCommitLabel(revision) : "",
            revision != null ? blameConfig.getAuthorLabel(revision) : "",
            revision != null ? blameConfig.getDateLabel(revision) : "",
            String.valueOf(index + 1),
            diffConfig.toText(line.getContent())});
    }

    @Nullable
    private CommitRefAdapter getRevision(int index) {
        return lines != null && index >= 0 && index < lines.size() ? (CommitRefAdapter) lines.get(index).getRevision() : null;
    }

    private void selectionChanged() {
        // The state's revision is what the copy actions and the popup menu act on.
        state.setRevision(getRevision(table.getSelectionIndex()));
        toolBar.refresh();
    }

    private void showPopupMenu() {
        final CommitRefAdapter revision = state.getRevision();
        if (popupMenu != null) {
            popupMenu.dispose();
            popupMenu = null;
        }
        if (revision == null) {
            return;
        }
        final MenuBuilder builder = new MenuBuilder(false, frame.getShell());
        for (ContentComponent action : frame.createLineActions(new CommitPair(revision, null), state)) {
            builder.addAction(action);
        }
        popupMenu = builder.build();
        table.setMenu(popupMenu);
    }
}
