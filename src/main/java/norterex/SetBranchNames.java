/*
 * Supplies BranchNames with a fixed branch collection and current branch; forRemotes creates it.
 * The collection is held by reference, so later changes to it show up in lookups.
 */
package norterex;

import java.util.Collection;

final class SetBranchNames extends BranchNames
{
	final Collection branches;
	final RefName2 currentBranch;

	SetBranchNames( Collection branches, RefName2 currentBranch )
	{
		this.branches = branches;
		this.currentBranch = currentBranch;
	}

	protected Collection getBranches()
	{
		Collection branches = this.branches;
		if ( branches == null )
		{
			throw new IllegalStateException( "@NotNull method must not return null" );
		}
		return branches;
	}

	protected RefName2 getCurrentBranch()
	{
		return currentBranch;
	}
}
