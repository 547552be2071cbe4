/*
 * Strategy deciding whether a local branch may fast-forward to a remote branch; asking may be
 * cancelled.
 */
package norterex;

public interface FastForwardPolicy {
    FastForwardPolicy NEVER = new NeverFastForward();
    FastForwardPolicy ALWAYS = new AlwaysFastForward();

    boolean canFastForward(RefName2 localBranchName, RefName2 remoteBranchName) throws CancelledException2;
}
