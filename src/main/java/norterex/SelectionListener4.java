/*
 * Change listener on the rebase dialog's fork checkbox; any change reruns refresh so the rebase
 * set follows the chosen fork mode.
 */
package norterex;

class SelectionListener4 implements ConfigPanel {
    final RebaseRefreshTask task;

    SelectionListener4(RebaseRefreshTask task) {
        this.task = task;
    }

    public void onChange(ChangeEvent event) {
        if (event == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.task.dialog.refresh();
    }
}
