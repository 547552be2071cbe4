/*
 * Value holder for a rebase range: branch ref, base commit and commit count.
 */
package norterex;

final class CommitRange2 {
	final RefName2 commit;
	final ObjectId2 target;
	final int commitCount;

	CommitRange2(RefName2 commit, ObjectId2 target, int commitCount) {
		this.commit = commit;
		this.target = target;
		this.commitCount = commitCount;
	}
}
