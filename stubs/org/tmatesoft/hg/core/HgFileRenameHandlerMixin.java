// Stand-in for hg4j written for this project, over the hg executable.
package org.tmatesoft.hg.core;

/** Told by HgLogCommand where a file's history continues under another name. */
public interface HgFileRenameHandlerMixin {
	void copy(HgFileRevision from, HgFileRevision to) throws HgCallbackTargetException;
}
