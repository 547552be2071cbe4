// Stand-in for hg4j written for this project, over the hg executable.
package org.tmatesoft.hg.core;

import java.io.IOException;
import java.nio.ByteBuffer;

import org.tmatesoft.hg.internal.Internals;
import org.tmatesoft.hg.repo.HgRepository;
import org.tmatesoft.hg.util.ByteChannel;
import org.tmatesoft.hg.util.CancelSupport;
import org.tmatesoft.hg.util.CancelledException;
import org.tmatesoft.hg.util.Path;

/** Writes the content of a file revision. */
public class HgCatCommand {
	private final HgRepository repo;
	private Path file;
	private Nodeid revision;
	private CancelSupport cancel;

	public HgCatCommand(HgRepository repo) {
		this.repo = repo;
	}

	public HgCatCommand file(Path file) {
		this.file = file;
		return this;
	}

	/** @param fileRevision a revision of the file (not of a changeset) */
	public HgCatCommand revision(Nodeid fileRevision) {
		this.revision = fileRevision;
		return this;
	}

	public HgCatCommand set(CancelSupport cancel) {
		this.cancel = cancel;
		return this;
	}

	public void execute(ByteChannel sink) throws HgException, CancelledException {
		if (file == null || revision == null) {
			throw new HgException("File and revision must be set");
		}
		if (!repo.getFileNode(file).isKnown(revision)) {
			throw new HgException("No revision " + revision + " of " + file);
		}
		byte[] data = Internals.fileRevisionData(repo.getWorkingDir(), file.toString(), revision);
		ByteBuffer buffer = ByteBuffer.wrap(data, contentStart(data), data.length - contentStart(data));
		try {
			while (buffer.hasRemaining()) {
				if (cancel != null) {
					cancel.checkCancelled();
				}
				ByteBuffer chunk = buffer.slice();
				chunk.limit(Math.min(chunk.remaining(), 8192));
				int written = sink.write(chunk);
				if (written <= 0) {
					throw new IOException("The channel took no bytes");
				}
				buffer.position(buffer.position() + written);
			}
		}
		catch (IOException e) {
			throw new HgIOException("Can not write " + file, e, null);
		}
	}

	/** Where the text starts after the copy metadata block ("\1\n...\1\n"). */
	static int contentStart(byte[] data) {
		if (data.length >= 2 && data[0] == 1 && data[1] == '\n') {
			for (int i = 2; i + 1 < data.length; i++) {
				if (data[i] == 1 && data[i + 1] == '\n') {
					return i + 2;
				}
			}
		}
		return 0;
	}
}
