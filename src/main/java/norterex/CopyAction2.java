/*
 * Select All action: it selects every item of the owner's tree, then calls the owner's
 * syncSelection.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class CopyAction2 extends ContentComponent {
    private final NodeTree owner;

    CopyAction2(@NotNull NodeTree owner) {
        super("Select All");
        this.owner = owner;
    }

    @Override
    protected void execute() {
        owner.getTree().selectAll();
        owner.syncSelection();
    }
}
