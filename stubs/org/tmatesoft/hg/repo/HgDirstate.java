// Stand-in for hg4j written for this project, over the hg executable.
package org.tmatesoft.hg.repo;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.tmatesoft.hg.core.Nodeid;
import org.tmatesoft.hg.util.Pair;
import org.tmatesoft.hg.util.Path;

/** The working directory state as .hg/dirstate (format v1) records it when this object is made. */
public final class HgDirstate {
	private final Pair<Nodeid, Nodeid> parents;
	private final List<Pair<EntryKind, Record>> entries = new ArrayList<>();

	HgDirstate(HgRepository repo) {
		File file = new File(repo.getWorkingDir(), HgRepositoryFiles.Dirstate.getPath());
		byte[] data;
		try {
			data = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[40];
		}
		catch (IOException e) {
			throw new HgRuntimeException("Can not read " + file, e);
		}
		if (data.length < 40 || new String(data, 0, 12, StandardCharsets.ISO_8859_1).equals("dirstate-v2\n")) {
			throw new HgRuntimeException("Unsupported dirstate format in " + file, null);
		}
		parents = new Pair<>(Nodeid.fromBinary(data, 0), Nodeid.fromBinary(data, 20));
		ByteBuffer buffer = ByteBuffer.wrap(data, 40, data.length - 40);
		while (buffer.remaining() >= 17) {
			char state = (char) buffer.get();
			buffer.getInt();
			int size = buffer.getInt();
			int time = buffer.getInt();
			byte[] name = new byte[buffer.getInt()];
			buffer.get(name);
			String path = new String(name, StandardCharsets.UTF_8);
			int copy = path.indexOf('\0');
			// The copy source after the \0 is dropped in this stub, unlike hg4j, whose Record
			// gives it through copySource().
			Record record = new Record(Path.create(copy < 0 ? path : path.substring(0, copy)), time, size);
			EntryKind kind = state == 'n' ? EntryKind.Normal : state == 'a' ? EntryKind.Added : state == 'r' ? EntryKind.Removed : state == 'm' ? EntryKind.Merged : null;
			if (kind == null) {
				throw new HgRuntimeException("Unknown state '" + state + "' of " + record.name() + " in " + file, null);
			}
			entries.add(new Pair<>(kind, record));
		}
	}

	Pair<Nodeid, Nodeid> parents() {
		return parents;
	}

	public void walk(Inspector inspector) {
		for (Pair<EntryKind, Record> entry : entries) {
			if (!inspector.next(entry.first(), entry.second())) {
				return;
			}
		}
	}

	public enum EntryKind {
		Normal, Added, Removed, Merged
	}

	public interface Inspector {
		/** @return false to stop the walk */
		boolean next(EntryKind kind, Record entry);
	}

	public static final class Record {
		private final Path name;
		private final int modificationTime;
		private final int size;

		Record(Path name, int modificationTime, int size) {
			this.name = name;
			this.modificationTime = modificationTime;
			this.size = size;
		}

		public Path name() {
			return name;
		}

		public int modificationTime() {
			return modificationTime;
		}

		public int size() {
			return size;
		}
	}
}
