// Stand-in for hg4j written for this project, over the hg executable.
package org.tmatesoft.hg.util;

import java.io.IOException;
import java.nio.ByteBuffer;

public interface ByteChannel {
	/** Consumes bytes from the buffer and returns how many it took. */
	int write(ByteBuffer buffer) throws IOException, CancelledException;
}
