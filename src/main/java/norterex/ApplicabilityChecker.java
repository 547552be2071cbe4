/*
 * Decides whether a named action on a repository is blocked: an unsupported action is always
 * blocked, and otherwise an in-progress operation, a cherry-pick (only when the flag is set) or a
 * conflict state blocks it.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class ApplicabilityChecker {
    public static boolean isBlocked(
            @NotNull RepositoryInfo info,
            @NotNull String name,
            boolean explicitHasApprovedCherryPick,
            @NotNull FilterContext filterContext
    ) {
        // Runtime checks enforce the @NotNull contract, failing with the argument's position.
        if (info == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (name == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else if (filterContext == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        } else if (!RepositoryAction.isSupported(info, name, filterContext.getContext())) {
            return true;
        } else {
            // Short-circuits, so the cherry-pick check runs only when
            // explicitHasApprovedCherryPick is true, and later checks are skipped once one blocks.
            return InProgressOperationCheck.isBlocking(info, filterContext) ||
                    explicitHasApprovedCherryPick && CherryPickAction.isBlockedByCherryPick(info, filterContext) ||
                    ConflictStateCheck.isBlocking(info, filterContext);
        }
    }
}
