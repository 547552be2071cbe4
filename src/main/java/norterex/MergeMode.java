package norterex;

enum MergeMode {
	MERGE,
	/** A squashed merge, no merge commit. */
	SQUASH,
	/** 
	 * A rebase of feature onto development. 
	 * Simulates the finish of a feature by first rebasing the feature-branch
	 * and then doing a fast-forward merge to development.
	 */
	REBASE
	;
}
