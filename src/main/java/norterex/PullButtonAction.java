/*
 * Button action that submits the owning PullDialog as a real pull, with pull set to true.
 */
package norterex;

class PullButtonAction extends ContentComponent {

    final PullDialog dialog;

    PullButtonAction(PullDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    protected void onAction() {
        PullDialog.access$100(dialog, true);
    }
}
