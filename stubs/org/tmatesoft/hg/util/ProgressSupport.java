// Stand-in for hg4j written for this project, over the hg executable.
package org.tmatesoft.hg.util;

public interface ProgressSupport {
	void start(int totalUnits);

	void worked(int units);

	void done();
}
