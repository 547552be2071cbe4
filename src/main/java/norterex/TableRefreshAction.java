/*
 * Action that, when run, refreshes the selection source given at construction.
 */
package norterex;

final class TableRefreshAction
        implements Action {

    final SelectionSource table;

    TableRefreshAction(SelectionSource selectionSource) {
        this.table = selectionSource;
    }

    public void run() {
        table.refresh();
    }
}
