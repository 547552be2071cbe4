/*
 * Status visitor that sorts the requested paths into two lists: those already marked
 * assume-unchanged, which will be cleared, and the rest, which will be set. pending is shared with
 * the caller and shrinks as paths are seen.
 */
package norterex;

import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

class AssumeUnchangedCollector extends StatusVisitor {
    final Set pending;
    final List toUnassume;
    final List toAssume;
    final ToggleAssumeUnchangedOperation owner;

    AssumeUnchangedCollector(final ToggleAssumeUnchangedOperation owner, final CancellationChecker cancellationChecker, final Set pending, final List toUnassume, final List toAssume) {
        super(cancellationChecker);
        this.owner = owner;
        this.pending = pending;
        this.toUnassume = toUnassume;
        this.toAssume = toAssume;
    }

    @Override
    public void visit(@NotNull final FileStatus2 fileStatus2) {
        final FilePath from = fileStatus2.getFrom();
        // remove both filters and deduplicates: paths that were not requested are skipped, and a
        // path reported twice is counted only once. Paths never visited stay in pending.
        if (!this.pending.remove(from)) {
            return;
        }
        final IndexStatus indexStatus = fileStatus2.getIndexStatus();
        // A missing index status is treated as not assume-unchanged, so the path is added to the
        // list to be set.
        if (indexStatus != null && indexStatus.isAssumeUnchanged()) {
            this.toUnassume.add(from);
        } else {
            this.toAssume.add(from);
        }
    }
}
