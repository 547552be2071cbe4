/*
 * Reads a file's Mercurial log into (revision index, path) pairs so callers can ask which path the
 * file had at a given revision. RenameTracker2 fills the pairs from copy notifications.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;
import org.tmatesoft.hg.core.HgCallbackTargetException;
import org.tmatesoft.hg.core.HgException;
import org.tmatesoft.hg.core.HgLogCommand;
import org.tmatesoft.hg.util.CancelledException;

class FileHistory {
    private final List entries;

    @SneakyThrows
    public static final FileHistory loadHistory(@NotNull final AppConstants session, @NotNull FilePath currentPath) {
        List entries = new ArrayList();

        try {
            HgLogCommand logCommand = new HgLogCommand(session.getRepository());
            String hgPath = AppConstants.toHgPath(currentPath, false);

            logCommand.file(hgPath, false);
            logCommand.execute(new RenameTracker2(entries, session));
        } catch (HgCallbackTargetException e) {
            throw new AppException(e);
        } catch (HgException e) {
            throw new AppException(e);
        } catch (CancelledException e) {
            throw new AppException(e);
        }

        // If no copy is reported, the current path covers every revision from 0.
        if (entries.isEmpty()) {
            entries.add(new HistoryEntry(0, currentPath));
        }

        return new FileHistory(entries);
    }

    private FileHistory(List entries) {
        this.entries = entries;
    }

    /**
     * Returns the last-listed entry whose index is at most the argument: entries (0, a) and (5, b)
     * give a for 3 and b for 7. Every list starts at index 0, so only a negative index reaches the
     * exception.
     */
    @NotNull
    public FilePath pathAt(int index) {
        for (int i = entries.size() - 1; i >= 0; i--) {
            HistoryEntry entry = (HistoryEntry) entries.get(i);

            if (entry.index <= index) {
                FilePath path = entry.path;
                return path;
            }
        }

        throw new GraphException();
    }
}
