/*
 * Supplies table rows for a commit: one RowEntry per file entry, paired with that entry's path and
 * kept in the commit's own order. It supplies no detail text.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

class LogRowProvider implements RowSource {
    final LogFilterPanel owner;

    LogRowProvider(LogFilterPanel owner) {
        this.owner = owner;
    }

    public List getRows(@NotNull RowStyle row) {
        List fileEntries = ((CommitRow)row).getFileEntries();
        // Sized to the entry count; the row must be a CommitRow.
        List rows = new ArrayList(fileEntries.size());

        for (Object fileEntryObj : fileEntries) {
            CommitFileEntry fileEntry = (CommitFileEntry) fileEntryObj;
            rows.add(new RowEntry(fileEntry, fileEntry.getPath()));
        }

        return rows;
    }

    public TextPart getDetails(@NotNull RowStyle row) {
        return null;
    }
}
