// Stand-in for hg4j written for this project, over the hg executable.
package org.tmatesoft.hg.repo;

public enum HgPhase {
	Public, Draft, Secret
}
