/*
 * Asks the user, in a confirmation owned by the given window, whether a tracking branch should be
 * fast-forwarded to another ref. A yes returns true; any other answer aborts by throwing
 * CancelledException2, so this policy never returns false.
 */
package norterex;

final class FastForwardConfirmation implements FastForwardPolicy {

    private final String title;
    private final OwnerWindow parent;


    /**
     * Only parent is checked; title goes to the dialog as given and may be null.
     */
    public FastForwardConfirmation(String title, OwnerWindow parent) {
        if (parent == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else {
            this.title = title;
            this.parent = parent;
        }
    }

    /**
     * Both refs' short names fill the question, the detail text and the hint about switching
     * branches later.
     */
    public boolean canFastForward(RefName2 refToUpdate, RefName2 resultRef) throws CancelledException2 {
        if (refToUpdate == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (resultRef == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else if (Dialogs.confirm(
            title,
            "Should the tracking branch '" + refToUpdate.getShortName() + "' be fast-forwarded to '" + resultRef.getShortName() + "'?",
            "The branch '" + refToUpdate.getShortName() + "' is behind '" + resultRef.getShortName() + "'. You may fast-forward now or do it manually later, e.g. by switching to branch '" + refToUpdate.getShortName() + "'.",
            "Fast-Forward",
            false,
            parent
            )) {
            return true;
        } else {
            // Declining is reported as cancellation rather than as false, so the caller's
            // operation stops here.
            throw new CancelledException2();
        }
    }
}
