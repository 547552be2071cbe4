/*
 * Matches refs against the CommitStats in layout.allRefSpecs by path. build must run before
 * fetchSpecs or pushSpecs, since lookup dereferences the trie roots it creates. It puts each
 * spec's source into a fetch trie and its destination path into a push trie, storing the spec's
 * list position at the node where the path ends. A lookup walks a trie one segment at a time,
 * collects matching positions, sorts them and returns a SpecIterable that turns positions back
 * into specs on demand.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class SpecIndex {
    final SvnLayout layout;
    private TrieNode fetchTrie;
    private TrieNode pushTrie;

    SpecIndex(final SvnLayout layout) {
        this.layout = layout;
    }

    // Build the tries of REMOTE refs (fetch) and LOCAL refs (push)
    public void build() {
        for (int i = 0; i < layout.allRefSpecs.size(); ++i) {
            final CommitStats spec = layout.allRefSpecs.get(i);
            final String fetchRef = spec.getSource();
            final String pushRef = spec.getDestination().getPath();
            // If two specs share a path, the later index overwrites the earlier one at that node,
            // so only the last of them can be found.
            fetchTrie = insert(fetchTrie, fetchRef, i);
            pushTrie = insert(pushTrie, pushRef, i);
        }
    }

    // Get fetch specs which match the remote ref given
    public Iterable<CommitStats> fetchSpecs(final String remoteRef) {
        return lookup(remoteRef, fetchTrie);
    }

    // Get push specs which match the local ref given
    public Iterable<CommitStats> pushSpecs(final RefName localRef) {
        return lookup(localRef.getPath(), pushTrie);
    }

    /**
     * Creates the root on first use and returns it, so build can assign the result back to its
     * field.
     */
    private TrieNode insert(TrieNode root, final String ref, final int index) {
        if (root == null) {
            root = new TrieNode();
        }

        TrieNode node = root;
        for (final String partial : PathUtil.split(ref)) {
            TrieNode child = node.children.get(partial);
            if (child == null) {
                child = new TrieNode();
                node.children.put(partial, child);
            }
            node = child;
        }
        node.index = index;

        return root;
    }

    private Iterable<CommitStats> lookup(final String ref, TrieNode root) {
        int depth = PathUtil.getSegmentCount(ref);

        final List<Integer> matches = new ArrayList<Integer>();
        Iterable<String> parts = PathUtil.split(ref);

        if (depth > 0) {
            for (final String part : parts) {
                --depth;
                TrieNode node = root.children.get(part);
                if (depth <= 0) {
                    if (node != null) {
                        // A matching node with children ends the lookup without any match
                        if (node.children.size() == 0) {
                            if (node.index != -1)
                                matches.add(node.index);
                        } else {
                            break;
                        }
                    }

                    node = root.children.get("*");
                    if (node != null && node.index != -1)
                        matches.add(node.index);
                    break;
                }

                // A missing intermediate segment ends the walk with nothing added, because "*" is
                // only tried at the last level.
                if (node == null)
                    break;
                root = node;
            }
        } else if (root.index != -1) {
            matches.add(root.index);
        }

        // Sorting puts exact and wildcard matches back in allRefSpecs order.
        Collections.sort(matches);
        return new SpecIterable(this, matches);
    }

}
