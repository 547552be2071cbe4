// Stand-in for hg4j written for this project, over the hg executable.
package org.tmatesoft.hg.repo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.tmatesoft.hg.core.Nodeid;
import org.tmatesoft.hg.internal.Internals;

/** Named branches with their heads, closed ones included. */
public final class HgBranches {
	private final HgRepository repo;

	HgBranches(HgRepository repo) {
		this.repo = repo;
	}

	public List<BranchInfo> getAllBranches() {
		Map<String, BranchInfo> branches = new LinkedHashMap<>();
		for (String[] record : Internals.records(repo.run("branches", "--closed", "-T", "{branch}\\0{closed}\\n"))) {
			branches.put(record[0], new BranchInfo(record[0], "True".equals(record[1])));
		}
		if (branches.isEmpty()) {
			return new ArrayList<>();
		}
		for (String[] record : Internals.records(repo.run("heads", "--closed", "-T", "{branch}\\0{node}\\n"))) {
			BranchInfo branch = branches.get(record[0]);
			if (branch != null) {
				branch.heads.add(Nodeid.fromAscii(record[1]));
			}
		}
		return new ArrayList<>(branches.values());
	}

	public static final class BranchInfo {
		private final String name;
		private final boolean closed;
		private final List<Nodeid> heads = new ArrayList<>();

		BranchInfo(String name, boolean closed) {
			this.name = name;
			this.closed = closed;
		}

		public String getName() {
			return name;
		}

		/** Whether all heads of the branch are closed. */
		public boolean isClosed() {
			return closed;
		}

		public List<Nodeid> getHeads() {
			return heads;
		}
	}
}
