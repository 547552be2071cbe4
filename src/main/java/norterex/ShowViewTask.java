/*
 * Runnable that shows a window, then runs the opener's DVCS configuration check and its
 * password-store check against the stored context, in that order.
 */
package norterex;

class ShowViewTask implements Runnable {
    final ManagedWindow view;
    final OwnerWindow context;
    final ProjectOpener owner;

    ShowViewTask(ProjectOpener owner, ManagedWindow view, OwnerWindow context) {
        this.owner = owner;
        this.view = view;
        this.context = context;
    }

    @Override
    public void run() {
        view.show();

        // The boolean result is ignored here, so the password-store check runs even when this
        // check fails.
        owner.checkDvcsConfigured(context);

        owner.checkPasswordStore(context);
    }
}
