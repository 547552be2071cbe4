// Stand-in for hg4j written for this project, over the hg executable.
package org.tmatesoft.hg.core;

/** Receives the lines of an annotated file revision with the changeset each comes from. */
public interface HgBlameInspector {
	/**
	 * @param lineNumber line in the annotated revision, from 0
	 * @param originLineNumber line in the changeset that brought it, from 0
	 * @param content the line's bytes without its line end
	 */
	void line(int lineNumber, int changesetIndex, Nodeid changeset, int originLineNumber, byte[] content) throws HgCallbackTargetException;
}
