// Stand-in for hg4j written for this project, over the hg executable.
package org.tmatesoft.hg.repo;

import java.nio.charset.StandardCharsets;

import org.tmatesoft.hg.core.Nodeid;
import org.tmatesoft.hg.util.Path;

/** The manifests (file lists) of the changesets. */
public final class HgManifest {
	private final HgRepository repo;

	HgManifest(HgRepository repo) {
		this.repo = repo;
	}

	/** The revision of a file in a changeset; null if the changeset has no such file. */
	public Nodeid getFileRevision(int changesetIndex, Path file) {
		String manifest = new String(repo.run("manifest", "--debug", "-r", String.valueOf(changesetIndex)), StandardCharsets.UTF_8);
		for (String line : manifest.split("\n")) {
			// <file node> <permissions> <flag> <path>
			if (line.length() > 47 && line.substring(47).equals(file.toString())) {
				return Nodeid.fromAscii(line.substring(0, 40));
			}
		}
		return null;
	}
}
