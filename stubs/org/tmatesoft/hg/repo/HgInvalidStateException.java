// Stand-in for hg4j written for this project, over the hg executable.
package org.tmatesoft.hg.repo;

/** A state that should never occur: a fault of the code, not of the repository. */
public class HgInvalidStateException extends HgRuntimeException {
	public HgInvalidStateException(String message) {
		super(message, null);
	}
}
