// Stand-in for hg4j written for this project, over the hg executable.
package org.tmatesoft.hg.core;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.tmatesoft.hg.internal.Internals;
import org.tmatesoft.hg.repo.HgDataFile;
import org.tmatesoft.hg.repo.HgRepository;
import org.tmatesoft.hg.util.CancelSupport;
import org.tmatesoft.hg.util.CancelledException;
import org.tmatesoft.hg.util.ProgressSupport;

/** Annotates a file: which changeset of a range brought each line of the file as of the range's end. */
public class HgDiffCommand {
	private final HgRepository repo;
	private HgDataFile file;
	private int startChangeset = 0;
	private int endChangeset = -1;
	private CancelSupport cancel;
	private ProgressSupport progress;
	private HgIterateDirection order = HgIterateDirection.OldToNew;

	public HgDiffCommand(HgRepository repo) {
		this.repo = repo;
	}

	public HgDiffCommand file(HgDataFile file) {
		this.file = file;
		return this;
	}

	/** Changeset indexes, both included; the file is annotated as of the end. */
	public HgDiffCommand range(int startChangeset, int endChangeset) {
		this.startChangeset = startChangeset;
		this.endChangeset = endChangeset;
		return this;
	}

	public HgDiffCommand set(CancelSupport cancel) {
		this.cancel = cancel;
		return this;
	}

	public HgDiffCommand set(ProgressSupport progress) {
		this.progress = progress;
		return this;
	}

	/** Order in which the changesets' lines are reported. */
	public HgDiffCommand order(HgIterateDirection order) {
		this.order = order;
		return this;
	}

	/** Reports the lines brought by the changesets in the range, grouped by changeset in the set order. */
	public void executeAnnotate(HgBlameInspector inspector) throws HgCallbackTargetException, CancelledException, HgException {
		if (file == null || endChangeset < 0) {
			throw new HgException("File and range must be set");
		}
		byte[] out = Internals.run(repo.getWorkingDir(), "annotate", "-r", String.valueOf(endChangeset), "-T",
				"{lines % '{rev}\\0{node}\\0{lineno}\\0{line}\\0'}", "path:" + file.getPath());
		List<Line> lines = new ArrayList<>();
		List<byte[]> fields = new ArrayList<>();
		int lineNumber = 0;
		for (int i = 0, start = 0; i < out.length; i++) {
			if (out[i] == 0) {
				fields.add(Arrays.copyOfRange(out, start, i));
				start = i + 1;
				if (fields.size() == 4) {
					Line line = new Line(lineNumber++, fields);
					if (line.changeset >= startChangeset) {
						lines.add(line);
					}
					fields.clear();
				}
			}
		}
		Comparator<Line> byChangeset = Comparator.comparingInt(line -> line.changeset);
		lines.sort(order == HgIterateDirection.OldToNew ? byChangeset : byChangeset.reversed());
		if (progress != null) {
			progress.start(lines.size());
		}
		for (Line line : lines) {
			if (cancel != null) {
				cancel.checkCancelled();
			}
			inspector.line(line.lineNumber, line.changeset, line.node, line.originLineNumber, line.content);
			if (progress != null) {
				progress.worked(1);
			}
		}
		if (progress != null) {
			progress.done();
		}
	}

	private static final class Line {
		final int lineNumber;
		final int changeset;
		final Nodeid node;
		final int originLineNumber;
		final byte[] content;

		/** @param fields rev, node, line number from 1 and text of 'hg annotate' */
		Line(int lineNumber, List<byte[]> fields) {
			byte[] text = fields.get(3);
			this.lineNumber = lineNumber;
			this.changeset = Integer.parseInt(new String(fields.get(0), StandardCharsets.US_ASCII));
			this.node = Nodeid.fromAscii(new String(fields.get(1), StandardCharsets.US_ASCII));
			this.originLineNumber = Integer.parseInt(new String(fields.get(2), StandardCharsets.US_ASCII)) - 1;
			this.content = Arrays.copyOf(text, text.length > 0 && text[text.length - 1] == '\n' ? text.length - 1 : text.length);
		}
	}
}
