/*
 * Scan callback for one root. It logs the root and each of its children, sorted by name, at debug
 * level, then reports the root back to the owning checker.
 */
package norterex;

import java.util.List;

class RootScanTask implements ScanCallback {
    final RootEntry root;
    final RepositoryChecker owner;

	RootScanTask(RepositoryChecker owner, RootEntry root) {
        this.owner = owner;
		this.root = root;
	}

	public void scan() {
        RepositoryChecker.LOG.debug("Root '" + root.getName() + "' scanned.");
		List<RootChild> children = root.getChildren();
		children = CollectionUtils.sorted(children, new EntryNameComparator(this));
		for (RootChild child : children) {
			RepositoryState state = child.getRepositoryState();
			// Children with no repository state are logged by name only; the others also show
			// remotes and remote branches.
			if (state == null) {
                RepositoryChecker.LOG.debug("  " + child.getName());
			} else {
                RepositoryChecker.LOG.debug("  " + child.getName() + ": "
						+ state.getRemotes() + ", "
						+ state.getRemoteBranches());
			}
		}
        // The owner is told only after all children are logged.
        owner.onRootScanned(root);
	}
}
