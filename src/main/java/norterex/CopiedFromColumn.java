/*
 * Table column titled "Copied from" that shows the display path of each file record's copy source.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class CopiedFromColumn extends CopyColumnBase {
    public CopiedFromColumn() {
        super("Copied from");
    }

    /**
     * Returns null when the node has no copy source; the node must be a NodeChanges or the cast
     * fails.
     */
    public String describe(@NotNull FileRecord fileRecord) {
        NodeChanges nodeChanges = (NodeChanges) fileRecord.getNode();
        FilePath copiedFromPath = nodeChanges.getCopiedFrom();
        return (copiedFromPath != null) ? copiedFromPath.getDisplayPath() : null;
    }

    @Override
    public String getText(Object value) {
        return describe((FileRecord) value);
    }
}
