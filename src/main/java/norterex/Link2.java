/*
 * Immutable edge in a revision graph that ties a commit, file path and revision to a RootNode2;
 * RootNode2 uses it for its parent and merge links.
 */
package norterex;

import org.eclipse.jgit.revwalk.RevCommit;
import org.jetbrains.annotations.NotNull;

class Link2 {
    
    @NotNull
    final RootNode2 root;
    @NotNull
    final RevCommit commit;
    @NotNull
    final FilePath path;
    @NotNull
    final CommitRefAdapter revision;
    
    Link2(@NotNull RootNode2 root, @NotNull RevCommit commit, @NotNull FilePath path,
          @NotNull CommitRefAdapter revision) {
        this.root = root;
        this.commit = commit;
        this.path = path;
        this.revision = revision;
    }

}
