// Stand-in for hg4j written for this project, over the hg executable.
package org.tmatesoft.hg.repo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.tmatesoft.hg.internal.Internals;
import org.tmatesoft.hg.util.Path;

/** The files of an unfinished merge, as 'hg resolve --list' gives them; empty outside a merge. */
public class HgMergeState {
	private final HgRepository repo;
	private List<Entry> conflicts = Collections.emptyList();

	HgMergeState(HgRepository repo) {
		this.repo = repo;
	}

	public void refresh() {
		List<Entry> result = new ArrayList<>();
		for (String[] record : Internals.records(repo.run("resolve", "--list", "-T", "{path}\\0{mergestatus}\\n"))) {
			Kind kind = "U".equals(record[1]) || "P".equals(record[1]) ? Kind.Unresolved : Kind.Resolved;
			result.add(new Entry(Path.create(record[0]), kind));
		}
		conflicts = result;
	}

	/** The files of the merge as of the last refresh(). */
	public List<Entry> getConflicts() {
		return Collections.unmodifiableList(conflicts);
	}

	public enum Kind {
		Resolved, Unresolved
	}

	public static final class Entry {
		private final Path file;
		private final Kind state;

		Entry(Path file, Kind state) {
			this.file = file;
			this.state = state;
		}

		public Kind getState() {
			return state;
		}

		public Path getActualFile() {
			return file;
		}
	}
}
