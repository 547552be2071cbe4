/*
 * Dialog handler that marks the resolver's file as resolved and then runs the supplied callback;
 * runCallback alone runs the callback without resolving.
 */
package norterex;

class MarkResolvedTask extends ConfirmationHandler {
	final ConflictResolver resolver;
	final Runnable onResolved;

	MarkResolvedTask(ConflictResolver resolver, Runnable onResolved) {
		this.resolver = resolver;
		this.onResolved = onResolved;
	}

    @Override
    protected void resolveFile() {
        this.resolver.markResolved();
        this.runCallback();
    }

    @Override
    protected void runCallback() {
        this.onResolved.run();
    }
}
