/*
 * Callbacks for a whole repository status and for each status entry.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface StatusListener extends ExtendedCondition {

    void onStatus(@NotNull RepositoryStatus status);

    void onEntry(@NotNull StatusEntry entry);
}
