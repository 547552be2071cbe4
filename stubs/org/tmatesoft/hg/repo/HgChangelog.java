// Stand-in for hg4j written for this project, over the hg executable.
package org.tmatesoft.hg.repo;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.tmatesoft.hg.core.Nodeid;

public final class HgChangelog {
	final HgRepository repo;

	HgChangelog(HgRepository repo) {
		this.repo = repo;
	}

	/** The index (local revision number) of a changeset. */
	public int getRevisionIndex(Nodeid changeset) {
		String rev = new String(repo.run("log", "--hidden", "-r", "id(" + changeset + ")", "-T", "{rev}")).trim();
		if (rev.isEmpty()) {
			throw new HgInvalidRevisionException("Unknown changeset", changeset);
		}
		return Integer.parseInt(rev);
	}

	/** Number of changesets in the repository. */
	public int getRevisionCount() {
		String tip = new String(repo.run("log", "--hidden", "-r", "tip", "-T", "{rev}")).trim();
		return tip.isEmpty() ? 0 : Integer.parseInt(tip) + 1;
	}

	/** The changeset at an index. */
	public Nodeid getRevision(int index) {
		String node = new String(repo.run("log", "--hidden", "-r", String.valueOf(index), "-T", "{node}")).trim();
		if (node.isEmpty()) {
			throw new HgInvalidRevisionException("Unknown revision index " + index, null);
		}
		return Nodeid.fromAscii(node);
	}

	/** The changesets from start to end index, both included. */
	public List<RawChangeset> range(int start, int end) {
		String[] fields = new String(repo.run("log", "--hidden", "-r", start + ":" + end,
				"-T", "{manifest.node}\\0{date|hgdate}\\0{author}\\0{branch}\\0{desc}\\0"), StandardCharsets.UTF_8).split("\0", -1);
		List<RawChangeset> result = new ArrayList<>();
		for (int i = 0; i + 5 <= fields.length; i += 5) {
			long seconds = Long.parseLong(fields[i + 1].trim().split(" ")[0]);
			result.add(new RawChangeset(Nodeid.fromAscii(fields[i]), new Date(seconds * 1000), fields[i + 2], fields[i + 3], fields[i + 4]));
		}
		return result;
	}

	public static final class RawChangeset {
		private final Nodeid manifest;
		private final Date date;
		private final String user;
		private final String branch;
		private final String comment;

		RawChangeset(Nodeid manifest, Date date, String user, String branch, String comment) {
			this.manifest = manifest;
			this.date = date;
			this.user = user;
			this.branch = branch;
			this.comment = comment;
		}

		public Nodeid manifest() {
			return manifest;
		}

		public Date date() {
			return date;
		}

		public String user() {
			return user;
		}

		public String branch() {
			return branch;
		}

		public String comment() {
			return comment;
		}
	}
}
