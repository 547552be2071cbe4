/*
 * Fast-forward policy that throws IllegalArgumentException for a null local or remote branch name
 * and otherwise always allows the fast-forward.
 */
package norterex;

final class AlwaysFastForward implements FastForwardPolicy {
    public boolean canFastForward(RefName2 localBranchName, RefName2 remoteBranchName) {
        if (localBranchName == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (remoteBranchName == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else {
            return true;
        }
    }
}
