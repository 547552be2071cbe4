/*
 * Re-evaluates the fetch dialog's buttons whenever the branch table reports a change.
 */
package norterex;

class DialogRefreshListener implements Listener2 {
	final FetchBranchesDialog owner;

	DialogRefreshListener(FetchBranchesDialog ownerDialog) {
		this.owner = ownerDialog;
	}
	
    public void notifyChanged() {
        owner.enableButtons();
    }
}
