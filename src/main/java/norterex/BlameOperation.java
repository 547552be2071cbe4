/*
 * Computes a blame view for one repository entry at a given revision, as a background operation.
 * doExecute delegates to the static computeBlame, which opens a command factory for the entry's
 * location and resolves the revision to a changeset index. It then runs a diff-based annotation
 * over the file's history into a BlameCollector and closes the factory on every exit path. The
 * collected BlameData is wrapped in a BlameResultFactory and built through GuiTheme.create, and a
 * non-null view is returned inside a BlameResult.
 */
package norterex;

import com.miratra.richtext.gui.GuiTheme;
import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;
import org.tmatesoft.hg.core.HgAnnotateCommand;
import org.tmatesoft.hg.core.HgCallbackTargetException;
import org.tmatesoft.hg.core.HgDiffCommand;
import org.tmatesoft.hg.core.HgException;
import org.tmatesoft.hg.core.HgIterateDirection;
import org.tmatesoft.hg.core.Nodeid;
import org.tmatesoft.hg.repo.HgDataFile;
import org.tmatesoft.hg.repo.HgRepository;
import org.tmatesoft.hg.util.CancelledException;
import org.tmatesoft.hg.util.Path;

public class BlameOperation extends OperationBase {
	private final RepositoryEntry2 target;
	private final ObjectId2 revision;
	private final CommandExecutor executor;
	private final ServiceContext settings;

	/**
	 * @param target RepositoryEntry from which the blame view need to be created.
	 * @param executor CommandExecutor object used to fetch revision info.
	 */
	public BlameOperation(@NotNull final RepositoryEntry2 target, final ObjectId2 aObjectId, @NotNull final CommandExecutor executor, @NotNull final ServiceContext settings, @NotNull final Callback callback) {
		super(callback);
		this.target = target;
		this.revision = aObjectId;
		this.executor = executor;
		this.settings = settings;
	}

	/**
	 * Returns null when computeBlame yields no view; otherwise wraps the view in a BlameResult
	 * whose apply shows it.
	 */
	@Override
	protected ActionListener doExecute( @NotNull final FailureHandler failureHandler, @NotNull final CancellationChecker canceller, @NotNull final OwnerWindow owner) {
		final BlameView blame = computeBlame(target, revision, executor, failureHandler, canceller, owner, settings);

		if (blame == null) {
			return null;
		}

		return new BlameResult(this, blame);
	}

	/**
	 * SneakyThrows lets the checked exceptions thrown inside escape without a throws clause on
	 * this method.
	 */
	@SneakyThrows
	public static BlameView computeBlame(@NotNull final RepositoryEntry2 entry, ObjectId2 aRevision, @NotNull final CommandExecutor executor, @NotNull final FailureHandler failureHandler, @NotNull final CancellationChecker canceller, @NotNull final OwnerWindow owner, @NotNull final ServiceContext serviceContext) {
		// The factory's session is used for every lookup below and is closed in the finally block,
		// even when a step throws.
		final CommandFactory2 factory = executor.createFactory(entry.getLocation(), 0, owner);
		BlameData blameData;

		try {
			final Path path = AppConstants.toPath(entry.getPath(), false);
			final AppConstants session = factory.getSession();

			// A null revision means the session's head revision.
			if (aRevision == null) {
				aRevision = session.getHeadRevision();
			}

			// Converting to a Nodeid and back yields the ObjectId2 used for the index lookup,
			// while the Nodeid itself is kept for the annotate command.
			final Nodeid nodeid = NodeIds.toNodeid(aRevision);
			final ObjectId2 objectId = NodeIds.fromNodeid(nodeid);
			final int changesetIndex = session.toIndex(objectId);
			final Nodeid fileNodeid = session.resolveRevision(changesetIndex, entry.getPath());

			final HgRepository hgRepo = session.getRepository();
			final HgDataFile hgFile = hgRepo.getFileNode(path);
			// Maps the file revision seen at the requested changeset back to the changeset that
			// recorded it, so the limit is the file's last change at or before the request.
			final Nodeid changesetNodeid = hgFile.getChangesetRevision(fileNodeid);
			final ObjectId2 changesetId = NodeIds.fromNodeid(changesetNodeid);

			// Example: blame asked at changeset 42 for a file last changed at 37 gives
			// resolvedLimit 37, so the collector and diff range stop at 37.
			int resolvedLimit = session.toIndex(changesetId);

			// The annotate command is only configured; the result comes from the diff-based annotation below.
			final HgAnnotateCommand blameCmd = new HgAnnotateCommand(hgRepo);

			blameCmd.changeset(nodeid);
			blameCmd.set(new CancelChecker(canceller));
			blameCmd.set(new ProgressReporter2(failureHandler));
			blameCmd.file(path, true);

			final BlameCollector collector;

			collector = BlameCollector.create(session, path, resolvedLimit, failureHandler);

			final HgDataFile fileNode = hgRepo.getFileNode(path);
			// A missing file is reported as AppException before any diff work starts.
			if (!fileNode.exists()) {
				throw new AppException("Can not find file '" + path + "'.");
			}

			final HgDiffCommand diffCommand = new HgDiffCommand(hgRepo).file(fileNode);
			// Starting at 0 and iterating old to new feeds the whole history up to resolvedLimit
			// into the collector.
			diffCommand.range(0, resolvedLimit);
			diffCommand.set(new CancelChecker(canceller));
			diffCommand.set(new ProgressReporter2(failureHandler));
			diffCommand.order(HgIterateDirection.OldToNew);

			diffCommand.executeAnnotate(collector);

			blameData = collector.getResult();
		} catch (final RuntimeException e) {
			throw new AppException(e);
		} catch (final CancelledException e) {
			throw new CancelledException2(e);
		} catch (final HgCallbackTargetException e) {
			throw new AppException(e);
		} catch (final HgException e) {
			throw new AppException(e);
		} finally {
			factory.close();
		}

		// The detected encoding ends up in BlameResultFactory's field named title and reaches
		// BlameView as its last argument.
		final String encoding = RepositoryCharset.detectEncoding(entry);
		return (BlameView) GuiTheme.create(new BlameResultFactory(entry, blameData, serviceContext, encoding));
	}
}
