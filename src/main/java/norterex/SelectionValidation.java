package norterex;

import org.jetbrains.annotations.NotNull;

/** The selection a dialog validates before it may be confirmed. */
public final class SelectionValidation {
    private final int selectionCount;

    public SelectionValidation(int selectionCount) {
        this.selectionCount = selectionCount;
    }

    public void requireSingleSelection(@NotNull String message) throws ValidationException {
        if (selectionCount != 1) {
            throw new ValidationException(message);
        }
    }
}
