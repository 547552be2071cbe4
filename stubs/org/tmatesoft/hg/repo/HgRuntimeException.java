// Stand-in for hg4j written for this project, over the hg executable.
package org.tmatesoft.hg.repo;

/** A repository that can not be read as expected (hg failed, a file is damaged). */
public class HgRuntimeException extends RuntimeException {
	public HgRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}
}
