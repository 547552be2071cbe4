// Stand-in for hg4j written for this project, over the hg executable.
package org.tmatesoft.hg.repo;

import org.tmatesoft.hg.util.Path;

/** Told the state of each file in a status walk. */
public interface HgStatusInspector {
	void modified(Path fname);

	void added(Path fname);

	/** An added file recorded as a copy of another. */
	void copied(Path fnameOrigin, Path fnameAdded);

	void removed(Path fname);

	void clean(Path fname);

	/** Tracked, but gone from the working directory. */
	void missing(Path fname);

	void unknown(Path fname);

	void ignored(Path fname);
}
