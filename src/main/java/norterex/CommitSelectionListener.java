/*
 * Receives a NodeSelection when a commit is selected, as CommitSelectionHandler2 reports it.
 */
package norterex;

public interface CommitSelectionListener {
	void onCommitSelected(NodeSelection selection);
}
