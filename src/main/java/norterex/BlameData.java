/*
 * Two parallel lists indexed by line number hold the commit and raw bytes of each line; setLine
 * fills them in any order.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** The lines of an annotated file revision with the changeset each comes from. */
public final class BlameData {
    private final List<CommitInfo3> commits = new ArrayList<>();
    private final List<byte[]> contents = new ArrayList<>();

    void setLine(int lineNumber, @NotNull CommitInfo3 commit, @NotNull byte[] content) {
        while (commits.size() <= lineNumber) {
            commits.add(null);
            contents.add(new byte[0]);
        }
        commits.set(lineNumber, commit);
        contents.set(lineNumber, content);
    }

    public int size() {
        return commits.size();
    }

    /**
     * Null for a padded line that was never set.
     */
    public CommitInfo3 getCommit(int lineNumber) {
        return commits.get(lineNumber);
    }

    @NotNull
    public byte[] getContent(int lineNumber) {
        return contents.get(lineNumber);
    }
}
