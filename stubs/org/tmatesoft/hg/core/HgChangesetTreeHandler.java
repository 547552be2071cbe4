// Stand-in for hg4j written for this project, over the hg executable.
package org.tmatesoft.hg.core;

public interface HgChangesetTreeHandler {
	void treeElement(TreeElement element) throws HgCallbackTargetException;

	/** One revision of the file whose history HgLogCommand walks. */
	interface TreeElement {
		HgFileRevision fileRevision();

		int changesetIndex();
	}
}
