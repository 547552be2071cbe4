// Stand-in for hg4j written for this project, over the hg executable.
package org.tmatesoft.hg.core;

import java.io.File;

public class HgIOException extends HgException {
	public HgIOException(String message, Throwable cause, File file) {
		super(file == null ? message : message + " (" + file + ")", cause);
	}
}
