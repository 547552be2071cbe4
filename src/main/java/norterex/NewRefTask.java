/*
 * Flow operation that creates the ref named in its dialog: it stores the dialog's name in the
 * shared holder, calls performCreate, then clears the holder and returns false.
 */
package norterex;

class NewRefTask extends FlowOperation {
    final NewRefDialog dialog;

    NewRefTask(NewRefDialog dialog, Location location, GitFlowConfig config) {
        super(location, config);
        this.dialog = dialog;
    }

    @Override
    protected boolean doOperation(GitFlowActionFactory factory) throws AppException {
        if (factory == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            this.dialog.nameSource.setValue(this.dialog.name);
            this.dialog.performCreate(factory);
            // Reached only if performCreate returns normally, so after a failure the typed name
            // stays in the holder.
            this.dialog.nameSource.setValue(null);
            return false;
        }
    }
}
