package norterex;

import java.util.Map;

import org.tmatesoft.hg.repo.HgDirstate;
import org.tmatesoft.hg.repo.HgDirstate.EntryKind;
import org.tmatesoft.hg.repo.HgDirstate.Inspector;
import org.tmatesoft.hg.repo.HgDirstate.Record;
import org.tmatesoft.hg.util.Path;

/**
 * Collects dirstate records during a walk into a map keyed by hg4j Path, converting each to a
 * DirstateEntry.
 */
class DirstateMapInspector implements HgDirstate.Inspector {

    final StatusScanner2 owner;
    final Map<Path, DirstateEntry> entries;

    DirstateMapInspector(StatusScanner2 owner, Map<Path, DirstateEntry> entries) {
        this.owner = owner;
        this.entries = entries;
    }

    public boolean next(HgDirstate.EntryKind kind, HgDirstate.Record record) {
        // A later record with the same name replaces an earlier one; true is returned for every
        // record.
        this.entries.put(record.name(), DirstateEntry.from(kind, record));
        return true;
    }
}
