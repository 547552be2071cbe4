/*
 * Declares how a commit message panel is created for a location and the window that owns it.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface CommitMessagePanelFactory {
    @NotNull
    CommitMessagePanel createPanel(Location location, @NotNull OwnerWindow ownerWindow);
}
