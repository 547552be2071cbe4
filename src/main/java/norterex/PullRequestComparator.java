/*
 * Orders pull request refs by pull request number, highest first, by negating the result of
 * Objects.compare.
 */
package norterex;

import java.util.Comparator;

/**
 * Sorts pull request threads by descending number.
 *
 */
final class PullRequestComparator implements Comparator {
    public int compareRemoteRefs(PullRequestRef p1, PullRequestRef p2) {
        PullRequest request1 = p1.getPullRequest();
        PullRequest request2 = p2.getPullRequest();

        // Negating puts higher numbers first: for numbers 5 and 9, 9 sorts ahead of 5.
        return -Objects.compare(request1.getNumber(), request2.getNumber());
    }

    @Override
    public int compare(Object arg1, Object arg2) {
        PullRequestRef ref1 = (PullRequestRef) arg1;
        PullRequestRef ref2 = (PullRequestRef) arg2;
        return compareRemoteRefs(ref1, ref2);
    }
}
