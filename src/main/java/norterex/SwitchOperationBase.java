/*
 * Collects what a branch switch needs in one pass over a repository view and returns it as a
 * PreparedOperation. Subclasses supply execute, which receives that data when the
 * PreparedOperation is applied. runCommand opens the view and records the current branch, every
 * ref name, and sorted short names of tags and local branches. It also resolves the optional
 * target id and reads tracking state, then closes the view whether or not a step threw.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

abstract class SwitchOperationBase implements RepositoryHandler<RepositoryRef>
{
	private final Location location;
	private final IdProvider id;

	protected abstract void execute(BranchNameValidator branchNames, RemoteBranchNames remoteBranches, List<String> tags, List<String> branches,
			RepositoryState tracking, ObjectId2 commit);

	protected SwitchOperationBase(Location location, IdProvider id)
	{
		if (location == null)
		{
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		this.location = location;
		this.id = id;
	}

	@SuppressWarnings("null")
	@NotNull
	public ActionListener runCommand(RepositoryRef request, FailureHandler handler, CancellationChecker checker, OwnerWindow window)
	{
		if (request == null)
		{
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (handler == null)
		{
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
		if (checker == null)
		{
			throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
		}
		if (window == null)
		{
			throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
		}
		RepositoryView block = request.openView(this.location);
		try
		{
			final @Nullable RefName2 activeBranch = block.getRepository().getCurrentBranch();

			Set<RefName2> allNames = new HashSet<RefName2>();
			List<String> tags = new ArrayList<String>();
			List<String> branches = new ArrayList<String>();
			// Every ref goes into allNames, but only tags and branches are added to the name
			// lists, so any other ref appears in the set alone.
			for (CommitRefs refs : (List<CommitRefs>) block.getRefList().listAllBranches())
			{
				final RefName2 refName = refs.getRef();
				allNames.add(refName);

				if (refName.isTag())
				{
					tags.add(refName.getShortName());
				}
				else if (refName.isBranch())
				{
					branches.add(refName.getShortName());
				}
			}

			sortOrThrow(tags);
			sortOrThrow(branches);

			// find the commit we want to switch to
			final ObjectId2 newCommit = this.id != null ? block.getRepository().resolve(this.id) : null;
			final RepositoryState trackings = RepositoryState.fromRepository(block.getRepository(), block.getConfigAccess());

			return new PreparedOperation(this, allNames, activeBranch, tags, branches, trackings, newCommit);
		}
		finally
		{
			block.close();
		}
	}

	/**
	 * Sorts in place with Objects.NAME_ORDER. If the sort throws IllegalArgumentException, for
	 * example when the comparator breaks its contract, it rethrows a GraphException. That
	 * exception's message is the original message followed by each name on its own line, in the
	 * list's order at that point.
	 */
	private static void sortOrThrow(@NotNull List<String> names)
	{
		try
		{
			Collections.sort(names, Objects.NAME_ORDER);
		}
		catch (IllegalArgumentException e)
		{
			final StringBuilder sb = new StringBuilder();
			sb.append(e.getMessage());
			for (String name : names)
			{
				sb.append('\n').append(name);
			}
			throw new GraphException(sb.toString(), e);
		}
	}
}
