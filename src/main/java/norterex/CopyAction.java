/*
 * Action whose execution copies the owning view's selected rows to the clipboard.
 */
package norterex;

class CopyAction extends CopierHelper {
    final TreeTableView owner;

    CopyAction(TreeTableView owner) {
        this.owner = owner;
    }

    @Override
    protected void execute() {
        this.owner.logMapSize();
    }
}
