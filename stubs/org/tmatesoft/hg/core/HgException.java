// Stand-in for hg4j written for this project, over the hg executable.
package org.tmatesoft.hg.core;

public class HgException extends Exception {
	public HgException(String message) {
		super(message);
	}

	public HgException(String message, Throwable cause) {
		super(message, cause);
	}

	public HgException(Throwable cause) {
		super(cause);
	}
}
