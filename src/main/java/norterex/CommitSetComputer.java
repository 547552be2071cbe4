/*
 * Graph callback that finds the commits a rebase would move between two endpoints.
 * RebaseSelectionDialog.computeRebaseCommits creates it with both endpoints as the reachability
 * seed. It returns an empty set when either endpoint reaches the other, which the dialog turns
 * into an error message. Otherwise it starts from the from node, may widen that start set along
 * the fork, and returns the commits of every node reached through expandAncestry.
 */
package norterex;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class CommitSetComputer implements GraphCallback {
    final Set commits;
    final CommitGraph graph;
    final ObjectId2 from;
    final ObjectId2 to;
    final boolean includeDescendants;
    final RebaseSelectionDialog dialog;

    CommitSetComputer(RebaseSelectionDialog dialog, Set commits, CommitGraph graph, ObjectId2 from, ObjectId2 to, boolean includeDescendants) {
        this.dialog = dialog;
        this.commits = commits;
        this.graph = graph;
        this.from = from;
        this.to = to;
        this.includeDescendants = includeDescendants;
    }

    public Set compute(NodeLinks links, CommitNodeIndex index) {
        if (links == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (index == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else {
            CommitReachability reachability = CommitReachability.computeReachability(this.commits, this.graph, false);
            // Work goes on only when neither endpoint reaches the other; related endpoints fall
            // through to the empty set at the end.
            if (!reachability.isReachable(this.from, this.to) && !reachability.isReachable(this.to, this.from)) {
                GraphNode3 fromNode = (GraphNode3) index.findNode(this.from);
                Set startNodes = new HashSet();
                startNodes.add(fromNode);
                if (this.includeDescendants) {
                    // Extend the start set until the history shared with the target is reached.
                    for (GraphNode3 node : (List<GraphNode3>) index.getNodesFrom(Collections.singleton(fromNode), null, links)) {
                        ObjectId2 commit = node.getCommit();
                        if (commit == null) {
                            continue;
                        }
                        if (reachability.isReachable(this.to, commit)) {
                            break;
                        }
                        startNodes.add(node);
                    }
                }
                // The commits are copied into a fresh HashSet before being returned.
                return new HashSet(GraphNode3.getCommits(RebaseSelectionDialog.expandAncestry(startNodes, links)));
            }

            return Collections.emptySet();
        }
    }

    /**
     * Untyped GraphCallback entry point; it only delegates to compute.
     */
    public Object apply(NodeLinks links, CommitNodeIndex index) {
        return compute(links, index);
    }
}
