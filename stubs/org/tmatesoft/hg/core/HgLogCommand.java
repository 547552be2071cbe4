// Stand-in for hg4j written for this project, over the hg executable.
package org.tmatesoft.hg.core;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.tmatesoft.hg.internal.Internals;
import org.tmatesoft.hg.repo.HgRepository;
import org.tmatesoft.hg.util.Adaptable;
import org.tmatesoft.hg.util.CancelSupport;
import org.tmatesoft.hg.util.CancelledException;
import org.tmatesoft.hg.util.Path;

/** Walks the revisions of a file, oldest first, and tells where the file was copied or renamed from. */
public class HgLogCommand {
	private final HgRepository repo;
	private Path file;
	private boolean followCopyRename;

	public HgLogCommand(HgRepository repo) {
		this.repo = repo;
	}

	/** @param followCopyRename also walk the history of the file this one was copied or renamed from */
	public HgLogCommand file(String path, boolean followCopyRename) {
		this.file = Path.create(path);
		this.followCopyRename = followCopyRename;
		return this;
	}

	public void execute(HgChangesetTreeHandler handler) throws HgCallbackTargetException, HgException, CancelledException {
		if (file == null) {
			throw new HgException("No file to walk");
		}
		HgFileRenameHandlerMixin renameHandler = adapt(handler, HgFileRenameHandlerMixin.class);
		CancelSupport cancel = adapt(handler, CancelSupport.class);
		List<Segment> segments = new ArrayList<>();
		Path path = file;
		int limit = Integer.MAX_VALUE;
		while (path != null) {
			Segment segment = new Segment();
			for (String[] entry : Internals.fileRevlog(repo.getWorkingDir(), path.toString())) {
				int linkRevision = Integer.parseInt(entry[1]);
				if (linkRevision > limit) {
					continue;
				}
				HgFileRevision revision = new HgFileRevision(path, Nodeid.fromAscii(entry[0]));
				segment.revisions.add(revision);
				segment.changesets.add(linkRevision);
				if (segment.copiedFrom == null && Nodeid.fromAscii(entry[2]).isNull()) {
					segment.copiedFrom = copySource(revision);
					segment.copiedTo = revision;
					segment.copyChangeset = linkRevision;
				}
			}
			segments.add(segment);
			path = null;
			if (followCopyRename && segment.copiedFrom != null) {
				path = segment.copiedFrom.getPath();
				limit = segment.copyChangeset - 1;
			}
		}
		Collections.reverse(segments);
		for (Segment segment : segments) {
			if (segment.copiedFrom != null && renameHandler != null) {
				renameHandler.copy(segment.copiedFrom, segment.copiedTo);
			}
			for (int i = 0; i < segment.revisions.size(); i++) {
				if (cancel != null) {
					cancel.checkCancelled();
				}
				HgFileRevision revision = segment.revisions.get(i);
				int changesetIndex = segment.changesets.get(i);
				handler.treeElement(new HgChangesetTreeHandler.TreeElement() {
					public HgFileRevision fileRevision() {
						return revision;
					}

					public int changesetIndex() {
						return changesetIndex;
					}
				});
			}
		}
	}

	private HgFileRevision copySource(HgFileRevision revision) {
		byte[] data = Internals.fileRevisionData(repo.getWorkingDir(), revision.getPath().toString(), revision.getRevision());
		int end = HgCatCommand.contentStart(data);
		String copy = null;
		String copyRevision = null;
		for (String line : new String(data, 0, Math.max(0, end - 2), StandardCharsets.UTF_8).split("\n")) {
			if (line.startsWith("copy: ")) {
				copy = line.substring(6);
			}
			else if (line.startsWith("copyrev: ")) {
				copyRevision = line.substring(9);
			}
		}
		return copy == null || copyRevision == null ? null : new HgFileRevision(Path.create(copy), Nodeid.fromAscii(copyRevision));
	}

	private static <T> T adapt(Object handler, Class<T> type) {
		if (type.isInstance(handler)) {
			return type.cast(handler);
		}
		return handler instanceof Adaptable ? ((Adaptable) handler).getAdapter(type) : null;
	}

	private static final class Segment {
		final List<HgFileRevision> revisions = new ArrayList<>();
		final List<Integer> changesets = new ArrayList<>();
		HgFileRevision copiedFrom;
		HgFileRevision copiedTo;
		int copyChangeset;
	}
}
