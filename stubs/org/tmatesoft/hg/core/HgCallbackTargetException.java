// Stand-in for hg4j written for this project, over the hg executable.
package org.tmatesoft.hg.core;

/** Wraps a failure raised by a caller's handler while a command runs. */
public class HgCallbackTargetException extends HgException {
	public HgCallbackTargetException(Throwable cause) {
		super(cause);
	}
}
