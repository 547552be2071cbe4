/*
 * Drop item that rebases one CommitRange2 onto the provider's target node when the user picks it.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class RebaseAction extends AbstractDropItem {
	final CommitRange2 range;
	final RebaseActionProvider provider;

	RebaseAction(RebaseActionProvider provider, String title, String description, String longDescription, Location location, FilterContext context, CommitRange2 commitRange) {
		super(title, description, longDescription, location, context);
		this.provider = provider;
		this.range = commitRange;
	}

	@Override
	@NotNull
	protected CommandConstants createOperation(@NotNull Location location, @NotNull OwnerWindow owner) {
		// The target node's commit is handed over as the destination, while the range's branch ref
		// and base commit bound the commits that are moved.
		RebaseRangeOperation op = new RebaseRangeOperation(location, new ObjectIdProvider(this.provider.targetNode.getCommit()), false, this.range.commit, this.range.target, true, owner);
		return op;
	}
}
