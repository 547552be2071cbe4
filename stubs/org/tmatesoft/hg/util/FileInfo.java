// Stand-in for hg4j written for this project, over the hg executable.
package org.tmatesoft.hg.util;

public interface FileInfo {
	boolean exists();
}
