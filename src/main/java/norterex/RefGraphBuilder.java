/*
 * Turns a LogSnapshot into a RefGraph that maps group keys to commit ids, and into a root
 * selection. Group keys are single refs, categories, remotes and stashes. The three SelectionState
 * overrides at the end route to buildGraph, createRefSpec and collectRefs. createRefSpec builds a
 * fresh graph to resolve the configured roots, and collectRefs turns a selection back into the
 * snapshot's graph nodes. The showRemotes flag, fixed at construction, changes how HEAD is handled
 * and which category is swapped for a negated filter.
 */
package norterex;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Builds the ref graph and the root selection of the log.
 */
public final class RefGraphBuilder extends SelectionState {

	private static final Logger2 LOG = LoggerFactory.getLogger("norterex.log.root");

	private final LogRootSettings options;
	private final RefOptionsProvider provider;
	private final boolean showRemotes;

	public RefGraphBuilder(final LogRootSettings options, final RefOptionsProvider provider, final boolean showRemotes) {
		super(options);
		this.options = options;
		this.provider = provider;
		this.showRemotes = showRemotes;
	}

	/**
	 * Unions the base roots, HEAD, and, when showRemotes is set, the extended roots. It then
	 * replaces one category, LOST_HEADS or INSIGNIFICANT_MERGES, with its negated filter.
	 */
	protected DefaultStrings createRefSpec(final LogSnapshot snapshot, final LogRootSettings settings) {
		if (snapshot == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		final Set set = new HashSet<>();
		final RefGraph refGraph = buildGraph(snapshot);
		set.addAll(resolveSelection(refGraph, settings.getBaseRoots()).getSelection());
		set.add(new RefItem(RefName2.HEAD));
		// The negated filter is added even if that category was never selected, so the result
		// always holds exactly one of the two.
		if (showRemotes) {
			set.addAll(resolveSelection(refGraph, settings.getExtendedRoots()).getSelection());

			// lost heads are replaced by their negated filter
			set.remove(RefCategory.LOST_HEADS);
			set.add(new NegatedFilter(RefCategory.LOST_HEADS));
		} else {
			// insignificant merges are replaced by their negated filter
			set.remove(RefCategory.INSIGNIFICANT_MERGES);
			set.add(new NegatedFilter(RefCategory.INSIGNIFICANT_MERGES));
		}
		final DefaultStrings refSpec = DefaultStrings.of(set);
		if (refSpec == null) {
			throw new IllegalStateException("@NotNull method must not return null");
		}
		return refSpec;
	}

	/**
	 * Collects ref-to-commit pairs, classifies each ref, and records the ref under its own key and
	 * under its category or remote key. It then adds stashes, commit refs and every configured
	 * remote, and ends with the two filter-only categories.
	 */
	public RefGraph buildGraph(final LogSnapshot snapshot) {
		if (snapshot == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		final ModelMap nodes = ModelMap.create();
		final ModelMap nodeValues = ModelMap.create();
		// Commit refs are put after the snapshot's ref nodes, so a ref present in both ends up
		// with the commit-ref id.
		final Map map = new HashMap();
		final Map nodesByRef = snapshot.getRefNodes();
		for (final RefName2 ref : (Set<RefName2>) nodesByRef.keySet()) {
			map.put(ref, ((GraphNode) nodesByRef.get(ref)).getCommitId());
		}
		for (final CommitRefs commitRef : (Set<CommitRefs>) snapshot.getCommitRefs()) {
			map.put(commitRef.getRef(), commitRef.getCommitId());
		}
		// With remotes shown, HEAD gets its own node. Otherwise each local-commit ref not already
		// mapped falls back to the head commit. If head is null, neither case adds anything.
		if (showRemotes) {
			final ObjectId2 head = snapshot.getHead();
			if (head != null) {
				nodes.put(new RefItem(RefName2.HEAD), head);
			}
		} else {
			final ObjectId2 head = snapshot.getHead();
			for (final CommitRefs commitRef : (Set<CommitRefs>) snapshot.getLocalCommits()) {
				final RefName2 ref = commitRef.getRef();
				if (head != null && !map.containsKey(ref)) {
					map.put(ref, head);
				}
			}
		}
		// Added before the loop, independent of whether any ref classifies as a local branch.
		nodes.add(RefCategory.LOCAL_BRANCHES);
		final GitFlowConfig flowConfig = snapshot.getFlowConfig();
		final Map remoteKeys = new HashMap();
		final CommitPeeler peeler = snapshot.getPeeler();
		final boolean includeTracked = provider.isIncludeTracked();
		for (final RefName2 ref : (Set<RefName2>) map.keySet()) {
			final LookupResult classification = RefCategory2.classify(ref, false, flowConfig, snapshot.getRepository());
			// An unclassified ref is skipped entirely and gets no node of its own.
			if (classification == null) {
				continue;
			}
			final ObjectId2 commitId = (ObjectId2) map.get(ref);
			final GroupKey refKey = RefItem.keyOf(ref);
			// Every classified ref is put under its own key before its category is handled. A
			// remote ref dropped below therefore still keeps this node.
			nodes.put(refKey, commitId);
			final RefCategory2 category = (RefCategory2) classification.getCategory();
			RefCategory categoryKey = null;
			boolean mayTrack = false;
			// HEAD gets no category but may track. PULLS gets a category but never tracks. Tags,
			// other refs and remote refs are recorded inside their own branches and leave
			// categoryKey null.
			if (category == RefCategory2.HEAD) {
				categoryKey = null;
				mayTrack = true;
			} else if (category == RefCategory2.FLOW_FEATURES) {
				categoryKey = RefCategory.FEATURES;
				mayTrack = true;
			} else if (category == RefCategory2.FLOW_HOTFIXES) {
				categoryKey = RefCategory.HOTFIXES;
				mayTrack = true;
			} else if (category == RefCategory2.FLOW_RELEASES) {
				categoryKey = RefCategory.RELEASES;
				mayTrack = true;
			} else if (category == RefCategory2.FLOW_SUPPORTS) {
				categoryKey = RefCategory.SUPPORTS;
				mayTrack = true;
			} else if (category == RefCategory2.PULLS) {
				categoryKey = RefCategory.PULL_REQUESTS;
			} else if (category == RefCategory2.LOCAL_BRANCHES) {
				categoryKey = RefCategory.LOCAL_BRANCHES;
				mayTrack = true;
			} else if (category == RefCategory2.TAGS) {
				nodes.put(RefCategory.LOCAL_TAGS, commitId);
				nodeValues.put(RefCategory.LOCAL_TAGS, refKey);
			} else if (category == RefCategory2.OTHER_REFS) {
				nodes.put(RefCategory.OTHER_REFS, commitId);
				nodeValues.put(RefCategory.OTHER_REFS, refKey);
			} else {
				Assertions.isTrue(category == RefCategory2.REMOTE);
				final RemoteName remoteName = (RemoteName) classification.getRemoteName();
				if (remoteName != null) {
					// One RemoteKey per remote name is created lazily and cached. The later pass
					// over configured remotes reuses this cache to avoid duplicate keys.
					RemoteKey remoteKey = (RemoteKey) remoteKeys.get(remoteName);
					if (remoteKey == null) {
						remoteKey = new RemoteKey(remoteName);
						remoteKeys.put(remoteName, remoteKey);
					}
					nodes.put(remoteKey, commitId);
					nodeValues.put(remoteKey, refKey);
				} else {
					LOG.warn("Remote ref '" + ref + "' has no remote set, ignored.");
				}
			}
			if (categoryKey != null) {
				nodes.put(categoryKey, commitId);
				nodeValues.put(categoryKey, refKey);
			}
			// For a branch in a trackable category, when the provider includes tracked refs, the
			// peeled ref's commit is also put under the ref and its category. Example: if local
			// branch main is at A and peels to a ref at B, both A and B are put under main. If the
			// peeled ref is not in the map, nothing extra is added.
			if (mayTrack && ref.isBranch() && includeTracked) {
				final ObjectId2 trackedCommitId = (ObjectId2) map.get(peeler.peel(ref));
				if (trackedCommitId != null) {
					nodes.put(refKey, trackedCommitId);
					if (categoryKey != null) {
						nodes.put(categoryKey, trackedCommitId);
					}
				}
			}
		}
		nodes.add(RefCategory.STASHES);
		final StashList stashes = snapshot.getStashes();
		for (final ObjectId2 commitId : (Set<ObjectId2>) stashes.getStashIds()) {
			// Each listed stash must have a reflog entry, and the entry's commit message becomes
			// part of the StashRef.
			final ReflogEntry2 reflogEntry = (ReflogEntry2) Assertions.notNull(stashes.getEntry(commitId));
			final StashRef stashRef = new StashRef(commitId, reflogEntry.getCommit().getMessage());
			nodes.put(stashRef, commitId);
			nodes.put(RefCategory.STASHES, commitId);
			nodeValues.put(RefCategory.STASHES, stashRef);
		}
		nodes.add(RefCategory.PULL_REQUESTS);
		// Each commit ref is put under PULL_REQUESTS here, whatever it was classified as in the
		// loop above.
		for (final CommitRefs commitRef : (Set<CommitRefs>) snapshot.getCommitRefs()) {
			final ObjectId2 commitId = commitRef.getCommitId();
			final RefItem refItem = new RefItem(commitRef.getRef());
			nodes.put(refItem, commitId);
			nodes.put(RefCategory.PULL_REQUESTS, commitId);
			nodeValues.put(RefCategory.PULL_REQUESTS, refItem);
		}
		// Both remote lists are walked. Remotes already keyed, whether from remote refs or from an
		// earlier list entry, are skipped, so each remote name has a key even with no refs.
		for (final Remote remote : (List<Remote>) CollectionUtils.concat(new List[] { snapshot.getRepository().getRemotes(), snapshot.getRepository().getRemotes2() })) {
			final RemoteName remoteName = remote.toRemoteName();
			if ((RemoteKey) remoteKeys.get(remoteName) != null) {
				continue;
			}
			final RemoteKey remoteKey = new RemoteKey(remoteName);
			remoteKeys.put(remoteName, remoteKey);
			nodes.add(remoteKey);
		}
		// Neither category is given commits here. collectRefs takes lost heads straight from the
		// snapshot.
		nodes.add(RefCategory.INSIGNIFICANT_MERGES);
		nodes.add(RefCategory.LOST_HEADS);
		final RefGraph graph = new RefGraph(nodes, nodeValues);
		if (graph == null) {
			throw new IllegalStateException("@NotNull method must not return null");
		}
		return graph;
	}

	/**
	 * Builds a set of graph nodes, so duplicates collapse. It adds the head commit's node when
	 * remotes are hidden, and the head node when HEAD is selected. It also adds the lost heads
	 * when they are selected, plus every commit under each selected key. Commits with no node in
	 * the snapshot are skipped.
	 */
	public Set collectRefs(final DefaultStrings refSpec, final LogSnapshot snapshot, final RefGraph graph) {
		if (refSpec == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (snapshot == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
		if (graph == null) {
			throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
		}
		final Set set = new HashSet<>();
		if (!showRemotes) {
			final ObjectId2 head = snapshot.getHead();
			final GraphNode node = (head != null) ? snapshot.getNode(head) : null;
			if (node != null) {
				set.add(node);
			}
		}
		final GraphNode headNode = snapshot.getHeadNode();
		if (headNode != null && refSpec.getSelection().contains(new RefItem(RefName2.HEAD))) {
			set.add(headNode);
		}
		if (refSpec.getSelection().contains(RefCategory.LOST_HEADS)) {
			set.addAll(snapshot.getLostHeads());
		}
		final Iterator iterator = refSpec.getSelection().iterator();
		while (iterator.hasNext()) {
			// Each selection element is cast to GroupKey and looked up in the graph.
			for (final ObjectId2 commitId : (Set<ObjectId2>) graph.get((GroupKey) iterator.next())) {
				final GraphNode node = snapshot.getNode(commitId);
				if (node != null) {
					set.add(node);
				}
			}
		}
		if (set == null) {
			throw new IllegalStateException("@NotNull method must not return null");
		}
		return set;
	}

	/**
	 * Reads the selection held by SelectionState, not the graph.
	 */
	public final boolean hasLostHeads() {
		return getSelection().getCategories().contains(RefCategory.LOST_HEADS);
	}

	public final boolean hasInsignificantMerges() {
		return getSelection().getCategories().contains(RefCategory.INSIGNIFICANT_MERGES);
	}

	public final LogRootSettings getOptions() {
		return options;
	}

	public boolean isEnabled() {
		return provider.isEnabled();
	}

	/**
	 * Called by SelectionState to build the selection. The snapshot must be a LogSnapshot, or the
	 * cast fails.
	 */
	@Override
	protected DefaultStrings buildSelection(final NodeCounter snapshot, final LogRootSettings settings) {
		return createRefSpec((LogSnapshot) snapshot, settings);
	}

	/**
	 * Casts to the concrete snapshot and graph types and delegates to collectRefs.
	 */
	@Override
	public Set computeSelection(final DefaultStrings refSpec, final NodeCounter snapshot, final RefRelations graph) {
		return collectRefs(refSpec, (LogSnapshot) snapshot, (RefGraph) graph);
	}

	/**
	 * Every call builds a new graph from the snapshot.
	 */
	@Override
	public RefGraph getRelations(final NodeCounter snapshot) {
		return buildGraph((LogSnapshot) snapshot);
	}
}
