/*
 * Button action that submits the owning PullDialog as fetch only, with pull set to false.
 */
package norterex;

class FetchButtonAction extends ContentComponent {

    final PullDialog dialog;

    FetchButtonAction(PullDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    protected void onAction() {
        PullDialog.access$100(dialog, false);
    }
}
