/*
 * Builds blame data for one file as addRevision is fed commits from newest to oldest. Each call
 * reads the file at that commit and diffs it against the text of the previous, newer call.
 * Matching lines reuse the newer call's Line objects, so one Line is shared by every revision
 * holding it. Lines the older text lacks are credited to the newer revision, and setLast credits
 * the oldest revision with whatever is still unowned. The last* fields link consecutive calls, so
 * calls must come in history order.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.diff.DiffAlgorithm;
import org.eclipse.jgit.diff.Edit;
import org.eclipse.jgit.diff.EditList;
import org.eclipse.jgit.diff.RawText;
import org.eclipse.jgit.diff.RawTextComparator;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.jetbrains.annotations.NotNull;

/** Adds the revisions of one line of history (newest first) to a blame structure; unchanged lines are shared. */
final class StructureBuilder {
    @NotNull
    private final BlameResult structure;
    @NotNull
    private final Repository repository;
    @NotNull
    private final PathResolver settings;

    /**
     * These describe the previous, newer call and stay null until the first addRevision.
     */
    private CommitRefAdapter lastRevision;
    private boolean lastMerge;
    private RawText lastText;
    private List<Line> lastLines;
    /**
     * Set as soon as any revision's content looks binary and never cleared; such content is still
     * diffed.
     */
    private boolean binary;

    StructureBuilder(@NotNull BlameResult structure, @NotNull Repository repository, @NotNull PathResolver settings) {
        this.structure = structure;
        this.repository = repository;
        this.settings = settings;
    }

    @NotNull
    public CommitRefAdapter addRevision(@NotNull RevCommit commit, @NotNull FilePath path) throws IOException {
        final CommitRefAdapter revision = new CommitRefAdapter(CommitInfo2.fromCommit(commit, settings));
        final byte[] content = readContent(commit, path);
        if (RawText.isBinary(content)) {
            binary = true;
        }
        final RawText text = new RawText(content);
        final List<Line> lines = new ArrayList<>(text.size());
        // On the first call every line is a fresh Line with no revision; ownership is decided by
        // later calls or setLast.
        if (lastText == null) {
            for (int i = 0; i < text.size(); i++) {
                // getBytes encodes with the platform default charset.
                lines.add(new Line(text.getString(i).getBytes()));
            }
        } else {
            // lines of the newer revision that this one lacks were introduced by the newer one, unless it is a merge (they may come from another parent)
            final EditList edits = DiffAlgorithm.getAlgorithm(DiffAlgorithm.SupportedAlgorithm.HISTOGRAM).diff(RawTextComparator.DEFAULT, text, lastText);
            int older = 0;
            int newer = 0;
            for (Edit edit : edits) {
                while (older < edit.getBeginA()) {
                    lines.add(lastLines.get(newer++));
                    older++;
                }
                // Lines only in the older text get fresh Lines; a later call or setLast assigns
                // their owner.
                for (; older < edit.getEndA(); older++) {
                    lines.add(new Line(text.getString(older).getBytes()));
                }
                for (; newer < edit.getEndB(); newer++) {
                    final Line line = lastLines.get(newer);
                    if (line.getRevision() == null && !lastMerge) {
                        line.setRevision(lastRevision);
                    }
                }
            }
            // The tail after the last edit is equal in both texts and shared as well.
            while (older < text.size()) {
                lines.add(lastLines.get(newer++));
                older++;
            }
        }
        structure.addRevision(revision, new LineList(revision, lines));
        lastRevision = revision;
        // Recorded for the next call, which decides whether lines this revision lacks are credited
        // to it.
        lastMerge = commit.getParentCount() > 1;
        lastText = text;
        lastLines = lines;
        return revision;
    }

    public boolean isBinary() {
        return binary;
    }

    /** If last, the oldest revision added has no predecessor: its remaining lines were created by it. */
    public void setLast(boolean last) {
        // Does nothing unless this is the last call and at least one revision was added.
        if (!last || lastLines == null) {
            return;
        }
        for (Line line : lastLines) {
            if (line.getRevision() == null) {
                line.setRevision(lastRevision);
            }
        }
    }

    @NotNull
    private byte[] readContent(@NotNull RevCommit commit, @NotNull FilePath path) throws IOException {
        try (TreeWalk walk = TreeWalk.forPath(repository, path.getPath(), commit.getTree())) {
            if (walk == null) {
                return new byte[0];
            }
            return repository.open(walk.getObjectId(0)).getBytes();
        }
    }
}
