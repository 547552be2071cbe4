package norterex;

import org.jetbrains.annotations.NotNull;

/** Menu label conventions. */
final class LabelUtils {
    private LabelUtils() {
    }

    /** The label of an action that opens a dialog: it ends with an ellipsis. */
    @NotNull
    static String toDialogLabel(@NotNull String label) {
        return label.endsWith("...") ? label : label + "...";
    }
}
