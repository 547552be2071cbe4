// Stand-in for hg4j written for this project, over the hg executable.
package org.tmatesoft.hg.core;

/** Where the configuration lookups of the hg4j stand-in get their environment. */
public class SessionContext {
	public String getenv(String name) {
		return System.getenv(name);
	}
}
