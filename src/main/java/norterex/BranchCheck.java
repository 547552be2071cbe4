package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Asks what to do when the tag to create exists already: go on without the tag, or cancel. */
final class BranchCheck implements BooleanCheck {

    private final String title;
    private final OwnerWindow parent;

    BranchCheck(String title, @NotNull OwnerWindow parent) {
        this.title = title;
        this.parent = parent;
    }

    @Nullable
    @Override
    public Boolean check(@NotNull RefName2 refName) {
        if (Dialogs.confirm(
            title,
            "The tag '" + refName.getShortName() + "' already exists.",
            "You may go on without creating the tag '" + refName.getShortName() + "' or cancel.",
            "Go On Without Tag",
            false,
            parent)) {
            return Boolean.FALSE;
        }
        return null;
    }
}
