/*
 * Dialog handler whose resolveFile step marks the resolver's file as resolved, with no further
 * callback.
 */
package norterex;

class ExternalSolverTask extends SimpleConfirmationHandler {
    final ConflictResolver resolver;

    ExternalSolverTask(ConflictResolver resolver) {
        this.resolver = resolver;
    }

    @Override
    protected void resolveFile() {
        this.resolver.markResolved();
    }
}
