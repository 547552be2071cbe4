package norterex;

import org.jetbrains.annotations.NotNull;

public final class ConflictNode extends FileItem {
    private ConflictState status;

    public boolean isConflict() {
        return true;
    }

    @NotNull
    public ConflictState getStatus() {
        return this.status;
    }
}
