/*
 * Carries the arguments of computeReachability into GraphContext.compute. When applied with the
 * graph's links and index, it passes the stored commits, context and stopEarly flag, the last as
 * allowUnresolved, to computeReachabilityFor and returns its non-null result.
 */
package norterex;

import java.util.Set;

final class ReachabilityCallback implements GraphCallback {
	final Set commits;
	final GraphContext context;
	final boolean stopEarly;

	ReachabilityCallback(Set commits, GraphContext context, boolean stopEarly) {
		this.commits = commits;
		this.context = context;
		this.stopEarly = stopEarly;
	}

	public CommitReachability apply(NodeLinks links, CommitNodeIndex index) {
		if (links == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		if (index == null) throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");

		CommitReachability reachability = CommitReachability.computeReachabilityFor(this.commits, links, index, this.context,
			this.stopEarly);
		if (reachability == null) throw new IllegalStateException("@NotNull method must not return null");
		return reachability;
	}
}
