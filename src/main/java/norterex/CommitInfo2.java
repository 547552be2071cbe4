/*
 * Builds a record of one Git commit from a JGit RevCommit, with all fields final, and exposes its
 * ids, author, committer, message and metadata. fromCommit converts the commit, tree and parent
 * ids through CommitIds and reads the full message. It then hands the message to splitHeader,
 * which uses an optional PathResolver to cut the text into a message part and a trailing metadata
 * part. A commit whose message cannot be decoded still yields a record, with unknown people and an
 * error text as its message. indexById maps a collection of records by commit id, and equals and
 * hashCode cover all seven fields.
 */
package norterex;

import java.nio.charset.IllegalCharsetNameException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.jgit.lib.PersonIdent;
import org.eclipse.jgit.revwalk.RevCommit;

public final class CommitInfo2 {

    /**
     * Shared logger; in this class it reports only the charset failure caught in fromCommit.
     */
    public static final Logger2 log = LoggerFactory.getLogger("norterex.core.core");

    public static CommitInfo2 fromCommit(RevCommit revCommit, PathResolver pathResolver) {
        if (revCommit == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        ObjectId2 id = CommitIds.fromObjectId(revCommit);
        ObjectId2 treeId = CommitIds.fromObjectId(revCommit.getTree());
        List parentIds;
        // A commit with no parents gets the shared empty list; otherwise parent ids keep the order
        // JGit returns them in.
        if (revCommit.getParents() == null || revCommit.getParents().length == 0) {
            parentIds = Collections.emptyList();
        } else {
            parentIds = new ArrayList(revCommit.getParents().length);
            RevCommit[] revCommitArray = revCommit.getParents();
            int n = revCommitArray.length;
            for (int i = 0; i < n; ++i) {
                RevCommit parentRevCommit = revCommitArray[i];
                parentIds.add(CommitIds.fromObjectId(parentRevCommit));
            }
        }
        String message;
        // A bad encoding name in the commit makes getFullMessage throw. The catch still returns a
        // record with the ids and parents already gathered, PersonInfo.UNKNOWN for both people, no
        // metadata, and the exception text in the message.
        try {
            message = revCommit.getFullMessage();
        }
        catch (IllegalCharsetNameException e) {
            log.error(e.getMessage(), e);
            CommitInfo2 commitInfo = new CommitInfo2(id, treeId, PersonInfo.UNKNOWN, PersonInfo.UNKNOWN, "Invalid commit: " + e.getMessage(), null, parentIds);
            if (commitInfo == null) {
                throw new IllegalStateException("@NotNull method must not return null");
            }
            return commitInfo;
        }
        PersonIdent committer = revCommit.getCommitterIdent();
        PersonIdent author = revCommit.getAuthorIdent();
        // The first half becomes the commit message and the second becomes metaData, which is null
        // when no split happened.
        HitResult split = CommitInfo2.splitHeader(message, pathResolver);
        CommitInfo2 commitInfo = new CommitInfo2(id, treeId, PersonInfo.fromNullableIdent(author), PersonInfo.fromNullableIdent(committer), (String)split.getFirst(), (String)split.getSecond(), parentIds);
        if (commitInfo == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return commitInfo;
    }

    /**
     * Returns a pair of (message part, metadata part). With no resolver, or when normalize throws
     * PathResolveException, the whole message is the first part and the second is null.
     */
    public static HitResult splitHeader(String message, PathResolver pathResolver) {
        if (message == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (pathResolver == null) {
            return new HitResult(message, null);
        }
        try {
            String normalize;
            if (false) {
                throw (PathResolveException) null;
            }
            normalize = pathResolver.normalize(message);
            // The metadata is whatever follows the normalized prefix. For example, if normalize
            // returns the first 10 characters of a 25-character message, the second part is the
            // last 15. The normalized text must be no longer than the message, or substring
            // throws.
            return new HitResult(normalize, message.substring(normalize.length()));
        }
        catch (PathResolveException e) {
            return new HitResult(message, null);
        }
    }

    /**
     * Every element must be a CommitInfo2, or the cast throws ClassCastException. When two
     * elements share a commit id, the later one in iteration order replaces the earlier.
     */
    public static Map indexById(Collection collection) {
        HashMap map = new HashMap();
        Iterator iterator = collection.iterator();
        while (iterator.hasNext()) {
            CommitInfo2 commitInfo = (CommitInfo2)iterator.next();
            map.put(commitInfo.getCommitId(), commitInfo);
        }
        return map;
    }

    private final ObjectId2 commitId;
    private final ObjectId2 treeId;
    private final PersonInfo author;
    private final PersonInfo committer;
    private final String commitMessage;
    /**
     * Trailing text cut from the message by splitHeader; null when nothing was split off.
     */
    private final String metaData;
    private final List parents;

    /**
     * Arguments 0, 1, 4 and 6 must be non-null. Author, committer and metaData may be null, and
     * the getters below pass that null through.
     */
    public CommitInfo2(ObjectId2 commitId, ObjectId2 treeId, PersonInfo author, PersonInfo committer, String commitMessage, String metaData, List parents) {
        if (commitId == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (treeId == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        if (commitMessage == null) {
            throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
        }
        if (parents == null) {
            throw new IllegalArgumentException("Argument 6 for @NotNull parameter must not be null");
        }
        this.commitId = commitId;
        this.treeId = treeId;
        this.author = author;
        this.committer = committer;
        this.commitMessage = commitMessage;
        this.metaData = metaData;
        // The unmodifiable wrapper is a view of the caller's list, so the caller must not change
        // that list after construction.
        this.parents = Collections.unmodifiableList(parents);
    }

    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("CgCommitInfo");
        stringBuilder.append("[id=").append(this.commitId);
        stringBuilder.append(", parents=").append(this.parents);
        stringBuilder.append(", commitMessage='").append(this.commitMessage).append('\'');
        stringBuilder.append(", metaData='").append(this.metaData).append('\'');
        stringBuilder.append(", committer=").append(this.committer);
        stringBuilder.append(", author=").append(this.author);
        stringBuilder.append(", treeId=").append(this.treeId);
        stringBuilder.append(']');
        return stringBuilder.toString();
    }

    public boolean equals(Object object) {
        // Requires the exact same class, and then compares every field. The nullable fields are
        // compared with a null-tolerant equal.
        if (object == null || object.getClass() != this.getClass()) {
            return false;
        }
        CommitInfo2 commitInfo = (CommitInfo2)object;
        return this.commitId.equals(commitInfo.commitId) && this.treeId.equals(commitInfo.treeId) && Objects.equal(this.author, commitInfo.author) && Objects.equal(this.committer, commitInfo.committer) && Objects.equal(this.commitMessage, commitInfo.commitMessage) && Objects.equal(this.metaData, commitInfo.metaData) && this.parents.equals(commitInfo.parents);
    }

    public int hashCode() {
        // XOR of the same seven fields that equals compares, so equal records hash alike. Null
        // author, committer or metaData count as 0, while commitMessage is never null and is
        // hashed directly.
        return this.commitId.hashCode() ^ this.treeId.hashCode() ^ (this.author != null ? this.author.hashCode() : 0) ^ (this.committer != null ? this.committer.hashCode() : 0) ^ this.commitMessage.hashCode() ^ (this.metaData != null ? this.metaData.hashCode() : 0) ^ this.parents.hashCode();
    }

    /**
     * Alias of getCommitId.
     */
    public ObjectId2 getId() {
        return getCommitId();
    }

    public ObjectId2 getCommitId() {
        ObjectId2 objectId = this.commitId;
        if (objectId == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return objectId;
    }

    public ObjectId2 getTreeId() {
        return this.treeId;
    }

    /**
     * Each author and committer getter returns null when that person is absent, instead of
     * throwing.
     */
    public String getAuthorName() {
        return this.author != null ? this.author.getName() : null;
    }

    public String getAuthorEmail() {
        return this.author != null ? this.author.getEmail() : null;
    }

    public Date getAuthorDate() {
        return this.author != null ? this.author.getWhen() : null;
    }

    public String getCommitterName() {
        return this.committer != null ? this.committer.getName() : null;
    }

    public String getCommitterEmail() {
        return this.committer != null ? this.committer.getEmail() : null;
    }

    public Date getCommitterDate() {
        return this.committer != null ? this.committer.getWhen() : null;
    }

    public String getCommitMessage() {
        String string = this.commitMessage;
        if (string == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return string;
    }

    public String getMessage() {
        return getCommitMessage();
    }

    /**
     * Returns the text up to the first line feed. For example, "Fix bug\n\nDetails" gives "Fix
     * bug", and a message with no line feed is returned whole.
     */
    public String getSubject() {
        int end = this.commitMessage.indexOf('\n');
        return end >= 0 ? this.commitMessage.substring(0, end) : this.commitMessage;
    }

    /**
     * Drops only one trailing "\n". For example, "a\n\n" becomes "a\n", and "a\r\n" becomes "a\r".
     */
    public String getMessageWithoutNewline() {
        if (this.commitMessage.endsWith("\n")) {
            String string = this.commitMessage.substring(0, this.commitMessage.length() - 1);
            if (string == null) {
                throw new IllegalStateException("@NotNull method must not return null");
            }
            return string;
        }
        String string = this.commitMessage;
        if (string == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return string;
    }

    public String getMetaData() {
        return this.metaData;
    }

    /**
     * The message after conversion by TextUtils.toPlainText; the stored message is left as it was.
     */
    public String getMessageText() {
        String string = TextUtils.toPlainText(this.commitMessage);
        if (string == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return string;
    }

    /**
     * The unmodifiable list of parent ids, empty for a commit with no parents.
     */
    public List getParents() {
        return this.parents;
    }

    public PersonInfo getAuthor() {
        return this.author;
    }

    public PersonInfo getCommitter() {
        return this.committer;
    }
}
