/*
 * Graph node for a file path at one commit. It keeps a nullable parent link, a child list that
 * starts empty, and a blame structure and merge link that are assigned after construction.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.revwalk.RevCommit;
import org.jetbrains.annotations.NotNull;

class RootNode2 {
    @NotNull
    final RevCommit commit;
    @NotNull
    final FilePath path;
    final Link2 parentLink;
    @NotNull
    final List children;
    BlameResult structure;
    Link2 mergeLink;
    
    RootNode2(@NotNull RevCommit commit, @NotNull FilePath path, Link2 parentLink) {
        this.children = new ArrayList();

        this.commit = commit;
        this.path = path;
        this.parentLink = parentLink;
    }
    
    @Override
    public String toString() {
        // Prints the commit's full hex id, which is also what Mapping.toString shows for a root.
        return this.commit.name();
    }
}
