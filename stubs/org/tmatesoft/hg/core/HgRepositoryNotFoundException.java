// Stand-in for hg4j written for this project, over the hg executable.
package org.tmatesoft.hg.core;

public class HgRepositoryNotFoundException extends HgException {
	public HgRepositoryNotFoundException(String message) {
		super(message);
	}
}
