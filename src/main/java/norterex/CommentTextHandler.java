/*
 * Patch listener that, as each diff line is reported, moves the pending comments anchored at that
 * line's old line number out of PendingCommentIndex and into CommentIndex at the line's position.
 */
package norterex;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final class CommentTextHandler implements PatchListener {
    CommentTextHandler(
            PendingCommentIndex commentIndex,
            ObjectId2 commit,
            CommentIndex index,
            Map commentMarkdowns) {
        this.commentIndex = commentIndex;
        this.commit = commit;
        this.index = index;
        this.commentMarkdowns = commentMarkdowns;
    }

    final PendingCommentIndex commentIndex;
    final ObjectId2 commit;
    final CommentIndex index;
    final Map commentMarkdowns;

    public void onPatchLine(FilePath path, int oldLineNo, int lineNo, int positionNo, String line) {
        Set comments = this.commentIndex.take(this.commit, path, oldLineNo);
        // Iterates a copy of the taken set; positionNo 5 stores position 4, and every comment must
        // have markdown under its id.
        for (ReviewComment comment : new HashSet<ReviewComment>(comments)) {
            // Comments of this line move from the pending index to their position within the diff
            this.index.add(this.commit, path, new CommentNode2(comment, positionNo - 1, (String) Assertions.notNull(this.commentMarkdowns.get(comment.getId()))));
        }
    }
}
