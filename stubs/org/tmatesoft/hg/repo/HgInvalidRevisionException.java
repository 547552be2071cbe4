// Stand-in for hg4j written for this project, over the hg executable.
package org.tmatesoft.hg.repo;

import org.tmatesoft.hg.core.Nodeid;

public class HgInvalidRevisionException extends HgRuntimeException {
	public HgInvalidRevisionException(String message, Nodeid revision) {
		super(revision == null ? message : message + ": " + revision, null);
	}
}
