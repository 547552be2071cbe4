/*
 * Builds the rebase entries offered when commits are dropped onto targetNode. getItems sorts the
 * dropped nodes and runs a RebaseCommitCollector through LogGraphCache.compute to find branch
 * ranges above the first node. It then turns each range into a RebaseAction. If no range is found
 * and the collector reported a reason, a single SimpleDropItem carrying that reason is returned
 * instead.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

class RebaseActionProvider implements DropItemProvider {
	private final List commits;
	final GraphNode targetNode;
	private final LogGraphCache operationRunner;
	private final FilterContext context;

	public RebaseActionProvider(@NotNull List commits, @NotNull GraphNode targetNode, @NotNull LogGraphCache operationRunner, @NotNull FilterContext context) {
		this.commits = commits;
		this.targetNode = targetNode;
		this.operationRunner = operationRunner;
		this.context = context;
	}

	@NotNull
	public List getItems() {
		List sortedCommits = CollectionUtils.copyOf(GraphNode3.sorted((Collection)this.commits));
		GraphNode startNode = (GraphNode)sortedCommits.get(0);
		// Exactly two dropped nodes fix the end of the walk at the second one; any other count
		// leaves it open, so the collector stops at the first branch.
		ObjectId2 targetCommit = sortedCommits.size() == 2 ? ((GraphNode)sortedCommits.get(1)).getCommit() : null;
		ResultHolder errHolder = new ResultHolder();
		List commitRanges = (List)this.operationRunner.compute(new RebaseCommitCollector(this, startNode, errHolder, targetCommit));
		String error = (String)errHolder.get();
		List items = new ArrayList();
		// An error is shown only when no ranges came back; with no ranges and no error the
		// returned list is empty.
		if (commitRanges.isEmpty() && error != null) {
			items.add(new SimpleDropItem("Rebase (not possible)", error));
		} else {
			RepositoryInfo repo = this.operationRunner.getCounter().getRepository();

			for (CommitRange2 commitRange : (List<CommitRange2>)commitRanges) {
				int commitCount = commitRange.commitCount;
				String title = "Rebase";
				String description = "Rebase " + commitCount + " commit" + (commitCount > 1 ? "s" : "") + " from " + commitRange.commit.getShortName() + " to " + GraphNode.describe(this.targetNode);
				String longDesc = "Rebase the commit range " + commitRange.commit.getShortName() + " ... " + ObjectIds.abbreviate(commitRange.target) + " to the selected target node.";
				RebaseAction action = new RebaseAction(this, title, description, longDesc, repo, this.context, commitRange);
				items.add(action);
			}
		}

		return items;
	}
}
