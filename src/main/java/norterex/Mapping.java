/*
 * Pairs a RootNode2 with an optional revision; toString prints "(root,revision)", showing "null"
 * when the revision is absent.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class Mapping {
    @NotNull
    final RootNode2 root;
    final CommitRefAdapter revision;
    
    Mapping(@NotNull RootNode2 root, CommitRefAdapter revision) {
        this.root = root;
        this.revision = revision;
    }
    
    @Override
    public String toString() {
        return "(" + this.root + "," + this.revision + ")";
    }
}
