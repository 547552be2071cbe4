/*
 * Computes file statuses for a change scope by walking the working copy with an hg4j status
 * collector. scan widens the scope with copy sources and reads unresolved merge conflicts. It
 * builds a StatusFileIterator to do the per-file work and fills a map from the dirstate for that
 * iterator. It then walks the collector under the repository lock and returns the iterator's
 * result. Library exceptions are turned into the application's own exception types on the way out.
 */
package norterex;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;
import org.tmatesoft.hg.repo.HgDirstate;
import org.tmatesoft.hg.repo.HgMergeState;
import org.tmatesoft.hg.repo.HgMergeState.Entry;
import org.tmatesoft.hg.repo.HgMergeState.Kind;
import org.tmatesoft.hg.repo.HgRepositoryFiles;
import org.tmatesoft.hg.repo.HgRuntimeException;
import org.tmatesoft.hg.repo.HgWorkingCopyStatusCollector;
import org.tmatesoft.hg.util.CancelledException;

public class StatusScanner2 {

    /**
     * The path hg4j gives for HgRepositoryFiles.HgIgnore, as a FilePath.
     */
    public static final FilePath IGNORE_FILE = FilePath.of(HgRepositoryFiles.HgIgnore.getPath());
    private final AppConstants repository;
    private final ClientFactory settings;


    /**
     * Only the settings are taken from the provider.
     */
    public static StatusScanner2 create(AppConstants repository, RepositoryProvider2 clientProvider) {
        return new StatusScanner2(repository, clientProvider.getSettings());
    }

    private StatusScanner2(@NotNull AppConstants repository, ClientFactory settings) {
        this.repository = repository;
        this.settings = settings;
    }

    @SneakyThrows
    public ChangeSet scan(ChangeSet scope, StatusListener listener) throws AppException {
        HgContext ctx = HgContext.of(this.repository.getDirectory());
        // Every scope entry is copied, and each entry's copy source is added as COPIED; an entry
        // copied from a.txt also brings a.txt into the scan scope.
        ChangeSet gitScope = new ChangeSet();
        Iterator entryIterator = scope.getEntries().iterator();

        while (entryIterator.hasNext()) {
            ChangeEntry entry = (ChangeEntry) entryIterator.next();
            gitScope.addEntry(entry);
            FilePath source = entry.getInfo().getCopySource();
            if (source != null) {
                gitScope.put(source, ChangeKind.COPIED);
            }
        }

        // Built from the widened scope, so copy sources pass the filter too.
        ChangeFilter filter = new ChangeFilter(gitScope.getEntries(), ctx);
        // Unresolved conflicts are read before the lock is taken.
        Set unresolvedConflicts = getUnresolvedConflicts(this.repository);
        StatusFileIterator iterator = new StatusFileIterator(this.repository.getDirectory(), this.repository.getRepository().getIgnore(), listener, unresolvedConflicts, filter, ctx, this.settings);
        HgWorkingCopyStatusCollector collector = new HgWorkingCopyStatusCollector(this.repository.getRepository(), iterator);
        HashMap map = new HashMap();
        // The lock covers the dirstate read, the collect step and the walk, and finally releases
        // it whatever is thrown.
        this.repository.lock();

        try {
            HgDirstate dirstate;
            try {
                dirstate = collector.getDirstate();
                // Every dirstate record goes into the map, keyed by hg4j Path, before the iterator
                // receives it.
                dirstate.walk(new DirstateMapInspector(this, map));
            } catch (HgRuntimeException e) {
                throw HgExceptionConverter.wrap(e);
            }

            // Runs after the dirstate walk, so the map handed to the iterator is already filled.
            iterator.collect(map, collector);

            try {
                collector.walk(-2, iterator);
            } catch (WalkAbortException e) {
                throw new CancelledException2(e);
            } catch (ScanException e) {
                // ScanException passes through unchanged, other I/O errors become AppException,
                // and hg4j runtime errors go through HgExceptionConverter.
                throw e;
            } catch (IOException e) {
                throw new AppException(e);
            } catch (HgRuntimeException e) {
                throw HgExceptionConverter.wrap(e);
            } catch (CancelledException e) {
                throw new CancelledException2(e);
            }
        } finally {

            this.repository.unlock();
        }

        // The result is read after the lock is released.
        return iterator.getResult();
    }

    @SneakyThrows
    private static Set<FilePath> getUnresolvedConflicts(AppConstants repository) {
        HashSet result = new HashSet();
        HgMergeState mergeState = repository.getRepository().getMergeState();

        try {
            mergeState.refresh();
        } catch (HgRuntimeException e) {
            throw HgExceptionConverter.wrap(e);
        }

        List conflicts = mergeState.getConflicts();
        Iterator conflictIterator = conflicts.iterator();

        while (conflictIterator.hasNext()) {
            HgMergeState.Entry entry = (HgMergeState.Entry) conflictIterator.next();
            if (entry.getState() == HgMergeState.Kind.Unresolved) {
                FilePath path = AppConstants.fromHgPath(entry.getActualFile());
                result.add(path);
            }
        }

        return result;
    }
}
