/*
 * Holds the commit, path and blob id of one walk step, plus an optional second commit, path and
 * blob id that may all be null.
 */
package norterex;

import org.eclipse.jgit.revwalk.RevCommit;
import org.jetbrains.annotations.NotNull;

class WalkResult {
    @NotNull
    final RevCommit commit;
    @NotNull
    final FilePath path;
    @NotNull
    final ObjectId2 blobId;
    final RevCommit otherCommit;
    final FilePath otherPath;
    final ObjectId2 otherBlobId;
    
    WalkResult(RevCommit commit, FilePath path, ObjectId2 blobId,
               RevCommit otherCommit, FilePath otherPath, ObjectId2 otherBlobId) {
        this.commit = commit;
        this.path = path;
        this.blobId = blobId;
        this.otherCommit = otherCommit;
        this.otherPath = otherPath;
        this.otherBlobId = otherBlobId;
    }
}
