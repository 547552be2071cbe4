// Stand-in for hg4j written for this project, over the hg executable.
package org.tmatesoft.hg.repo;

import java.io.File;

import org.tmatesoft.hg.core.HgRepositoryNotFoundException;

public class HgLookup {
	/** The repository whose working directory holds the given file or directory. */
	public HgRepository detect(File location) throws HgRepositoryNotFoundException {
		for (File dir = location.getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
			if (new File(dir, ".hg").isDirectory()) {
				return new HgRepository(dir);
			}
		}
		throw new HgRepositoryNotFoundException("No Mercurial repository at " + location);
	}
}
