/*
 * Runs after the resolve dialog is confirmed. It reads the files the user kept selected and
 * executes a ResolveOperation on their values, labelled "Resolve", on the action's executor.
 */
package norterex;

class ResolveDialogCallback extends AbstractTask {
	final ResolveFilesDialog dialog;
	final ResolveAction outer;

	ResolveDialogCallback(final ResolveAction outer, final ResolveFilesDialog dialog) {
		this.outer = outer;
		this.dialog = dialog;
	}

	@Override
	protected void run() {
		final PathKeyedSet selectedFiles = dialog.getSelection();
		outer.context.getExecutor().execute(
            new ResolveOperation(selectedFiles.values()), new TaskInfo("Resolve"));
	}
}
