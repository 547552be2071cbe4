/*
 * Button callback that ignores which button was pressed and asks the opener's application dialogs
 * to confirm, passing the stored window context.
 */
package norterex;

class DvcsWarningCallback implements ButtonHandler {
    final OwnerWindow context;
    final ProjectOpener owner;

    DvcsWarningCallback(ProjectOpener owner, OwnerWindow context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onButton(int buttonIndex) {
        owner.app.getDialogs()
                .confirm(true, context);
    }
}
