/*
 * An item with an editable name and a separate name for display.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface ProjectItem {
    @NotNull
    String getName();

    void setName(@NotNull String name);

    @NotNull
    String getDisplayName();
}
