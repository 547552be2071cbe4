// Stand-in for hg4j written for this project, over the hg executable.
package org.tmatesoft.hg.core;

public enum HgIterateDirection {
	OldToNew, NewToOld
}
