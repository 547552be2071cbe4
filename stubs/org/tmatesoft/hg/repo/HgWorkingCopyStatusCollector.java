// Stand-in for hg4j written for this project, over the hg executable.
package org.tmatesoft.hg.repo;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.tmatesoft.hg.util.CancelSupport;
import org.tmatesoft.hg.util.CancelledException;
import org.tmatesoft.hg.util.FileIterator;
import org.tmatesoft.hg.util.Path;

/** Status of the working directory files given by a FileIterator, as 'hg status' reports it. */
public class HgWorkingCopyStatusCollector {
	private final HgRepository repo;
	private final FileIterator files;

	public HgWorkingCopyStatusCollector(HgRepository repo, FileIterator files) {
		this.repo = repo;
		this.files = files;
	}

	public HgDirstate getDirstate() {
		return new HgDirstate(repo);
	}

	/**
	 * Reports every file the iterator yields and every file hg knows in the iterator's scope.
	 * @param baseRevision changeset index to compare with, or HgRepository.WORKING_COPY for the working directory's parent
	 */
	public void walk(int baseRevision, HgStatusInspector inspector) throws IOException, CancelledException {
		byte[] out = baseRevision == HgRepository.WORKING_COPY
				? repo.run("status", "-mardcu", "-C", "-0")
				: repo.run("status", "-mardcu", "-C", "-0", "--rev", String.valueOf(baseRevision));
		Map<Path, Character> states = new LinkedHashMap<>();
		Map<Path, Path> copies = new LinkedHashMap<>();
		Path last = null;
		for (String item : new String(out, StandardCharsets.UTF_8).split("\0")) {
			if (item.startsWith("  ") && last != null) {
				copies.put(last, Path.create(item.substring(2)));
			}
			else if (item.length() > 2) {
				last = Path.create(item.substring(2));
				states.put(last, item.charAt(0));
			}
		}
		// Only an inspector that implements CancelSupport itself is checked for cancellation in
		// this stub, whereas hg4j also obtains CancelSupport through Adaptable.getAdapter.
		CancelSupport cancel = inspector instanceof CancelSupport ? (CancelSupport) inspector : null;
		Set<Path> seen = new HashSet<>();
		files.reset();
		while (files.hasNext()) {
			files.next();
			Path name = files.name();
			if (files.file() != null && !files.file().exists()) {
				continue;
			}
			seen.add(name);
			Character state = states.get(name);
			if (state == null) {
				inspector.ignored(name);
			}
			else {
				report(state, name, copies.get(name), inspector);
			}
			if (cancel != null) {
				cancel.checkCancelled();
			}
		}
		for (Map.Entry<Path, Character> entry : states.entrySet()) {
			Path name = entry.getKey();
			if (!seen.contains(name) && files.inScope(name)) {
				report(entry.getValue(), name, copies.get(name), inspector);
			}
		}
	}

	private static void report(char state, Path name, Path copySource, HgStatusInspector inspector) {
		switch (state) {
			case 'M':
				inspector.modified(name);
				break;
			case 'A':
				if (copySource != null) {
					inspector.copied(copySource, name);
				}
				else {
					inspector.added(name);
				}
				break;
			case 'R':
				inspector.removed(name);
				break;
			case '!':
				inspector.missing(name);
				break;
			case '?':
				inspector.unknown(name);
				break;
			default:
				inspector.clean(name);
		}
	}
}
