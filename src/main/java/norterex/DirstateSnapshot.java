/*
 * Captures a repository's dirstate as a map from FilePath to DirstateEntry, built once in the
 * constructor. An hg4j status collector fed an EmptyFileIterator serves only to reach the
 * dirstate, which SnapshotInspector then walks, writing into the entries field.
 */
package norterex;

import java.util.HashMap;
import java.util.Map;

import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;
import org.tmatesoft.hg.repo.HgDirstate;
import org.tmatesoft.hg.repo.HgRuntimeException;
import org.tmatesoft.hg.repo.HgWorkingCopyStatusCollector;

public class DirstateSnapshot {

    final Map<FilePath, DirstateEntry> entries = new HashMap();

    /**
     * Validity is checked first, so an invalid repository gives an AppException naming its
     * directory.
     */
    public static DirstateSnapshot create(@NotNull AppConstants repository) throws AppException {
        if (!repository.isValid()) {
            throw new AppException("Repository " + repository.getDirectory() + " is not valid.");
        } else {
            return new DirstateSnapshot(repository);
        }
    }

    @SneakyThrows
    public DirstateSnapshot(AppConstants repository) {
        // The lock covers both reading and walking the dirstate; finally releases it even when
        // either step throws.
        repository.lock();

        try {
            HgDirstate dirstate;
            try {
                HgWorkingCopyStatusCollector collector = new HgWorkingCopyStatusCollector(repository.getRepository(), new EmptyFileIterator());
                dirstate = collector.getDirstate();
            } catch (HgRuntimeException e) {
                throw HgExceptionConverter.wrap(e);
            }

            dirstate.walk(new SnapshotInspector(this));
        } finally {
            repository.unlock();
        }

    }

    /**
     * Returns the map itself, not a copy.
     */
    public Map<FilePath, DirstateEntry> getEntries() {
        return this.entries;
    }
}
