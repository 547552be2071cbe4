/*
 * Repository operation that removes the selected paths from version control, optionally deleting
 * them from disk first. process scans the status of the paths and walks each path of the resulting
 * StatusMap. When deleteLocalFiles is set, it deletes local files and non-submodule directories.
 * It sorts paths into files that have an index status and directories that are neither ignored nor
 * untracked. It then removes the files in one call and each directory in its own call, and reports
 * a repository refresh for all requested paths.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

final class RemoveFilesAction extends RepositoryOperation {
    private static final Logger2 LOG = LoggerFactory.getLogger("norterex.git.operation");
    private final boolean deleteLocalFiles;

    public RemoveFilesAction(Collection selection, boolean deleteLocalFiles) {
        super(selection);
        this.deleteLocalFiles = deleteLocalFiles;
    }

    @Override
    protected void process(List paths, RepositoryView repositoryView, OutputSink status, CommandResultHandler result, FailureHandler failureHandler, CancellationChecker cancellation) throws AppException {
        // The log line shows keepLocalFiles as the inverse of the stored deleteLocalFiles flag.
        LOG.debug("Remove " + paths + " (keepLocalFiles=" + !this.deleteLocalFiles + ")");
        StatusScanner statusResult = StatusScanner.create(StatusResult.of(paths), repositoryView.getStatusSource(), new CancellationAdapter(cancellation));
        List directlyStagedFiles = new ArrayList();
        List changedFiles = new ArrayList();
        StatusMap statusMap = StatusMap.create(statusResult, new HashSet(paths));

        for (Object p : statusMap.getPaths()) {
            FilePath path = (FilePath) p;
            File file = repositoryView.getLocation().resolve(path);
            if (statusMap.isFile(path)) {
                FileStatus2 sire = statusMap.getFileEntry(path);
                IndexStatus status1 = sire.getIndexStatus();
                if (this.deleteLocalFiles) {
                    // A file already gone from disk is skipped. A failed delete aborts the
                    // operation before any index change, though files deleted earlier in the loop
                    // stay deleted.
                    if (file.exists()) {
                        boolean ok = file.delete();
                        if (!ok) {
                            throw new AppException("Could not delete file \'" + file + "\'.");
                        }
                    }
                }

                // Only files with a non-null index status are removed from the index; the others
                // are at most deleted from disk.
                if (status1 != null) {
                    directlyStagedFiles.add(path);
                }
            } else {
                StatusEntry sre = statusMap.getDirectoryEntry(path);
                FileStatus status2 = sre.getStatus();
                // Submodule directories are never deleted from disk, even when deleteLocalFiles is
                // set; a failed directory delete aborts like a failed file delete.
                if (!FileStatus.isSubmodule(status2) && this.deleteLocalFiles && file.exists() && !ContentComparator.delete(file)) {
                    throw new AppException("Could not delete directory \'" + file + "\'.");
                }

                // Ignored and untracked directories are left out of the index removal;
                // sre.getStatus() here is the same value as status2.
                if (status2 != FileStatus.IGNORED && sre.getStatus() != FileStatus.UNTRACKED) {
                    changedFiles.add(path);
                }
            }
        }

        if (directlyStagedFiles.size() > 0) {
            // Progress slices: when both lists are non-empty, files take slice 0 of 2 and
            // directories slice 1 of 2. When only one kind is present, it gets slice 0 of 1.
            repositoryView.getRemoveCommand().removeFiles(directlyStagedFiles, true, false, status.getStatus(), SubProgress.subProgress(failureHandler, 0L, changedFiles.isEmpty() ? 1L : 2L));
        }

        Iterator changedIterator = changedFiles.iterator();

        while (changedIterator.hasNext()) {
            FilePath path2 = (FilePath) changedIterator.next();
            // Every directory call is given the same progress slice; the slice is not divided
            // among the directories.
            repositoryView.getRemoveCommand().removeDirectory(path2, true, status.getStatus(), SubProgress.subProgress(failureHandler, directlyStagedFiles.isEmpty() ? 0L : 1L, directlyStagedFiles.isEmpty() ? 1L : 2L));
        }

        // The requested paths are reported, not the filtered lists, so the whole selection is
        // refreshed.
        result.onCollectionResult(paths, RefreshMode.REPOSITORY, false);
    }
}
