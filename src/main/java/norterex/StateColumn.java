/*
 * Table column "State" that shows each file record's status kind and sorts records by status.
 * Modifications that are not a plain content change get a note in parentheses.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class StateColumn extends ColumnBase {

    public StateColumn() {
        super("State");
    }

    /**
     * A null status gives null. MODIFIED with content changed and file mode unchanged prints the
     * bare status. Otherwise, for example, only EOLs changed gives "(EOLs)" after the status, and
     * both content and mode changed gives "(Content and File Mode)". The final branch requires a
     * file mode change.
     */
    public String describe(@NotNull FileRecord fileRecord) {
        StatusKind status = getStatus(fileRecord);
        if (status == null) {
            return null;
        }

        NodeChanges nodeChanges = (NodeChanges) fileRecord.getNode();
        boolean fileModeChanged = nodeChanges.isFileModeChanged();

        if (status != StatusKind.MODIFIED) {
            return status.toString();
        }

        boolean contentChanged = nodeChanges.isContentChanged();
        if (contentChanged && !fileModeChanged) {
            return status.toString();
        }

        boolean eolChanged = nodeChanges.isEolChanged();

        StringBuilder sb = new StringBuilder();
        sb.append(status.toString());
        sb.append(" (");
        if (contentChanged && fileModeChanged) {
            sb.append("Content and File Mode");
        } else if (eolChanged && fileModeChanged) {
            sb.append("EOLs and File Mode");
        } else if (eolChanged && !fileModeChanged) {
            sb.append("EOLs");
        } else {
            Assertions.check(fileModeChanged);
            sb.append("File Mode");
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * Records are compared on nullness first, with compareNullable's result negated, then non-null
     * pairs by getOrder; reverse is applied last.
     */
    public int compare(@NotNull FileRecord a, @NotNull FileRecord b, boolean reverse) {
        StatusKind statusA = getStatus(a);
        StatusKind statusB = getStatus(b);

        int cmp = -Objects.compareNullable(statusA, statusB);
        if (cmp == 0 && statusA != null && statusB != null) {
            cmp = Objects.compareInts(statusA.getOrder(), statusB.getOrder());
        }

        return Objects.applyDirection(cmp, reverse);
    }

    @Nullable
    private StatusKind getStatus(@NotNull FileRecord fileRecord) {
        NodeChanges nodeChanges = (NodeChanges) fileRecord.getNode();
        return nodeChanges.getKind();
    }

    @Override
    public String getText(Object value) {
        return describe((FileRecord) value);
    }

    public int compare(Object first, Object second, boolean reverse) {
        return compare((FileRecord) first, (FileRecord) second, reverse);
    }
}
