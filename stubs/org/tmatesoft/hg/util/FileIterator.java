// Stand-in for hg4j written for this project, over the hg executable.
package org.tmatesoft.hg.util;

import java.io.IOException;

/** Walks the files of a working directory; names are relative to its root. */
public interface FileIterator {
	void reset() throws IOException;

	boolean hasNext() throws IOException;

	void next() throws IOException;

	Path name();

	FileInfo file();

	boolean inScope(Path name);

	boolean supportsExecFlag();

	boolean supportsLinkFlag();
}
