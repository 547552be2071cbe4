/*
 * Holds the ref snapshot that SwitchOperationBase.runCommand collected while the repository view
 * was open, and replays it later. apply turns the ref names and active branch into a branch name
 * validator and remote branch names. It then passes those, with the sorted tag and branch lists,
 * tracking state and resolved commit, to the owner's execute.
 */
package norterex;

import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

class PreparedOperation implements ActionListener
{
	final Set<RefName2> names;
	final RefName2 branch;
	final List<String> tags;
	final List<String> branches;
	final RepositoryState plan;
	final ObjectId2 fetchRef;
	final SwitchOperationBase owner;

	PreparedOperation(SwitchOperationBase owner, Set<RefName2> names, RefName2 branch, List<String> tags, List<String> branches, RepositoryState plan,
			ObjectId2 fetchRef)
	{
		this.owner = owner;
		this.names = names;
		this.branch = branch;
		this.tags = tags;
		this.branches = branches;
		this.plan = plan;
		this.fetchRef = fetchRef;
	}

	public void apply(@NotNull OwnerWindow context)
	{
		if (context == null)
		{
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		final BranchNameValidator repo = BranchNames.of(this.names, branch);
		final RemoteBranchNames branchNames = BranchNames.forRemotes(this.names, branch);
		this.owner.execute(repo, branchNames, this.tags, this.branches, this.plan, this.fetchRef);
	}
}
