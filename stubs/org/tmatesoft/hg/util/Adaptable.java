// Stand-in for hg4j written for this project, over the hg executable.
package org.tmatesoft.hg.util;

public interface Adaptable {
	<T> T getAdapter(Class<T> adapterClass);
}
