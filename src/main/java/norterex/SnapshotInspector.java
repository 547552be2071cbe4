/*
 * Fills a DirstateSnapshot's entries map during a dirstate walk, keying each converted record by a
 * FilePath made from the record name's text.
 */
package norterex;

import org.tmatesoft.hg.repo.HgDirstate;
import org.tmatesoft.hg.repo.HgDirstate.EntryKind;
import org.tmatesoft.hg.repo.HgDirstate.Inspector;
import org.tmatesoft.hg.repo.HgDirstate.Record;

class SnapshotInspector implements HgDirstate.Inspector {

    final DirstateSnapshot snapshot;

    SnapshotInspector(DirstateSnapshot snapshot) {
        this.snapshot = snapshot;
    }

    public boolean next(HgDirstate.EntryKind kind, HgDirstate.Record record) {
        DirstateEntry entry = DirstateEntry.from(kind, record);
        // Writes straight into the snapshot's package-private map, replacing any earlier entry for
        // the same path.
        this.snapshot.entries.put(FilePath.of(record.name().toString()), entry);
        return true;
    }
}
