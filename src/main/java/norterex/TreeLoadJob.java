/*
 * Background job that walks a repository's tree changes between a range's start and end, turns
 * each reported file change into a RefTarget, and hands the result to the callback. run delegates
 * to buildTree; a CancelledException2 reaching run is only logged, while an AppException is logged
 * and reported to the callback as an ExceptionReporter. The repository is acquired before the walk
 * and released in a finally block on every exit path.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import org.eclipse.jgit.treewalk.filter.TreeFilter;

final class TreeLoadJob
	implements Job
{
	private final SessionFactory repository;
	private final Location refName;
	final CommitRange range;
	final ResultHolder cancelFlag;
	private final FilePath selectedPath;
	private final boolean recursive;
	private final Callback callback;
	final LogFilesPanel monitor;

	public TreeLoadJob(final CommitRange range, final Location refName, final SessionFactory repository,
					   final LogFilesPanel monitor, final ResultHolder cancelFlag,
					   final FilePath selectedPath, final boolean recursive, final Callback callback)
	{
		this.range = range;
		this.repository = repository;
		this.monitor = monitor;
		this.refName = refName;
		this.cancelFlag = cancelFlag;
		this.selectedPath = selectedPath;
		this.recursive = recursive;
		this.callback = callback;
	}

	public String getName()
	{
		return "Git-Log-Load-Tree";
	}

	public void run(final CancellationChecker cancellationChecker)
		throws JobException
	{
		try {
			final ActionListener details = buildTree(cancellationChecker);
			if (details != null) {
				callback.onResult(details);
			}
		} catch (CancelledException2 e) {
			OperationBase.LOG.info("Operation cancelled.");
			OperationBase.LOG.debug(e.getMessage(), e);
		} catch (AppException e) {
			OperationBase.LOG.error(e.getMessage(), e);
			callback.onResult(new ExceptionReporter(this, e));
		}
	}

	private ActionListener buildTree(final CancellationChecker cancellationChecker)
		throws JobException, AppException
	{
		JobException.checkCancelled(cancellationChecker);

		final Repository4 repo = (Repository4) repository.open(refName.getFile());
		repo.acquire();
		try {
			final ResultHolder selected = new ResultHolder();
			final ModelMap<FilePath, FileChange> changesByPath = ModelMap.create();
			final CommitTask commitTask = new CommitTask(this, changesByPath, cancellationChecker);

			final TreeStatusWalker walker = new TreeStatusWalker(repo, TreeFilter.ALL, recursive);

			final ObjectId2 startId = range.getStart();
			try {
				// With no start id the walk gets an empty list of starting commits and no
				// RefMarker is added later; a CancelledException2 here is rethrown as
				// JobException, so it leaves run instead of being logged there.
				walker.walk(startId != null ? Collections.singletonList(startId) : Collections.<ObjectId2>emptyList(), range.getEnd(), commitTask);
			} catch (CancelledException2 e) {
				throw new JobException(e);
			}

			final ModelMap<FilePath, RefTarget> refsByPath = ModelMap.create();

			// Paths are visited in sorted order, and each change becomes one RefTarget keyed by
			// the change's own path, which may differ from the key path; when several match
			// selectedPath, the last one set wins.
			for (final FilePath path : FilePaths.sorted(changesByPath.keys())) {
				final Set<FileChange> changes = changesByPath.get(path);
				for (final FileChange status : changes) {
					final FilePath targetPath = status.getPath();
					final RefTarget ref = new RefTarget(
						targetPath, status.getFileMode()
					);
					ref.setRemoteRef(startId);
					ref.setLocalRef(status.getRevision());
					ref.setRefMode(status.getStatusType());
					ref.setDirtyInfo(status.getRenameInfo());

					refsByPath.put(targetPath, ref);
					if (ref.getEffectiveRef().equals(selectedPath)) {
						selected.set(ref);
					}

					if (startId != null) {
						ref.addTarget(new RefMarker(startId, status.getStatusType()));
					}
				}
			}

			final List<RefTarget> restored = new ArrayList<>();
			for (final FilePath srcPath : refsByPath.keys()) {
				final Set<RefTarget> rel = refsByPath.get(srcPath);
				restored.addAll(rel);
			}

			// The flattened list is re-sorted with LabelProvider, so the sorted visit order above
			// only decides which match ends up in selected.
			Collections.sort(restored, new LabelProvider(this));

			return new RefreshAction(this, cancellationChecker, restored, selected);
		} finally {
			repo.release();
		}
	}
}
