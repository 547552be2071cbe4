/*
 * Holds one dirstate record's kind, modification time and size, converted from hg4j records, and
 * compares two such entries field by field.
 */
package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.tmatesoft.hg.repo.HgDirstate;
import org.tmatesoft.hg.repo.HgDirstate.EntryKind;
import org.tmatesoft.hg.repo.HgDirstate.Record;

public class DirstateEntry {

    private final DirstateEntryKind kind;
    private final int modificationTime;
    private final int size;


    /**
     * Two nulls match and a null never matches a non-null; otherwise kind, time and size must all
     * agree, so equal kind and size with times 100 and 101 gives false.
     */
    public static boolean isSameAs(DirstateEntry entry1, DirstateEntry entry2) {
        if (entry1 == null) {
            return entry2 == null;
        } else if (entry2 == null) {
            return false;
        } else if (!Objects.equals(entry1.kind, entry2.kind)) {
            return false;
        } else if (entry1.modificationTime != entry2.modificationTime) {
            return false;
        } else if (entry1.size != entry2.size) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Maps hg4j's Added, Merged, Normal and Removed to the matching constants and copies time and
     * size from the record.
     */
    public static DirstateEntry from(HgDirstate.EntryKind kind, HgDirstate.Record record) {
        DirstateEntryKind kind1;
        if (kind == HgDirstate.EntryKind.Added) {
            kind1 = DirstateEntryKind.ADDED;
        } else if (kind == HgDirstate.EntryKind.Merged) {
            kind1 = DirstateEntryKind.MERGED;
        } else if (kind == HgDirstate.EntryKind.Normal) {
            kind1 = DirstateEntryKind.NORMAL;
        } else {
            if (kind != HgDirstate.EntryKind.Removed) {
                // Any other kind, including null, throws GraphException carrying the kind's text.
                throw new GraphException(String.valueOf(kind));
            }

            kind1 = DirstateEntryKind.REMOVED;
        }

        int modificationTime = record.modificationTime();
        int size = record.size();
        return new DirstateEntry(kind1, modificationTime, size);
    }

    public DirstateEntry(@NotNull DirstateEntryKind kind, int modificationTime, int size) {
        this.kind = kind;
        this.modificationTime = modificationTime;
        this.size = size;
    }

    public DirstateEntryKind getKind() {
        return this.kind;
    }
}
