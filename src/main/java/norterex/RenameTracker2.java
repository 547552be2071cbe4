/*
 * Turns copy notifications from an hg4j log run into (revision index, path) entries for
 * FileHistory. Plain tree elements are ignored, and each copy adds the target path at the
 * changelog index where it appeared.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.Nullable;
import org.tmatesoft.hg.core.HgCallbackTargetException;
import org.tmatesoft.hg.core.HgChangesetTreeHandler;
import org.tmatesoft.hg.core.HgFileRenameHandlerMixin;
import org.tmatesoft.hg.core.HgFileRevision;
import org.tmatesoft.hg.core.Nodeid;
import org.tmatesoft.hg.repo.HgChangelog;
import org.tmatesoft.hg.repo.HgDataFile;
import org.tmatesoft.hg.repo.HgRepository;
import org.tmatesoft.hg.repo.HgRuntimeException;
import org.tmatesoft.hg.util.Adaptable;
import org.tmatesoft.hg.util.Path;

class RenameTracker2 implements HgChangesetTreeHandler, HgFileRenameHandlerMixin, Adaptable {
    private final List entries;
    private final AppConstants session;

    RenameTracker2(List entries, AppConstants session) {
        this.entries = entries;
        this.session = session;
    }

    public void treeElement(HgChangesetTreeHandler.TreeElement element) {
        // Only copy notifications are recorded.
    }

    @Nullable
    public Object getAdapter(Class typeClass) {
        // Returning this for HgFileRenameHandlerMixin routes copy events here; any other type gets
        // null.
        if (typeClass == HgFileRenameHandlerMixin.class) {
            return this;
        }
        return null;
    }

    public void copy(HgFileRevision source, HgFileRevision target) throws HgCallbackTargetException {
        // Seeding only on the first copy makes the oldest source path cover every revision before
        // the first recorded copy.
        if (this.entries.isEmpty()) {
            Path sourceHgPath = source.getPath();
            FilePath sourcePath = AppConstants.fromHgPath(sourceHgPath);

            HistoryEntry sourceEntry = new HistoryEntry(0, sourcePath);
            this.entries.add(sourceEntry);
        }

        try {
            Path targetHgPath = target.getPath();
            FilePath targetPath = AppConstants.fromHgPath(targetHgPath);

            String hgTargetPathStr = AppConstants.toHgPath(targetPath, false);

            AppConstants session = this.session;
            HgRepository repo = session.getRepository();
            // Maps the target's file revision to its changeset and then to a changelog index, so
            // entries use the same numbering that pathAt compares against.
            HgDataFile fileNode = repo.getFileNode(hgTargetPathStr);

            Nodeid fileRevision = target.getRevision();
            Nodeid changesetRevision = fileNode.getChangesetRevision(fileRevision);

            session = this.session;
            repo = session.getRepository();
            HgChangelog changelog = repo.getChangelog();

            int revIndex = changelog.getRevisionIndex(changesetRevision);
            HistoryEntry targetEntry = new HistoryEntry(revIndex, targetPath);
            this.entries.add(targetEntry);

        } catch (HgRuntimeException e) {
            throw new HgCallbackTargetException(e);
        }
    }
}
