// Stand-in for hg4j written for this project, over the hg executable.
package org.tmatesoft.hg.repo;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.tmatesoft.hg.core.Nodeid;

/** Bookmarks as .hg/bookmarks and .hg/bookmarks.current hold them when this object is made. */
public final class HgBookmarks {
	private final Map<String, Nodeid> bookmarks = new LinkedHashMap<>();
	private final String active;

	HgBookmarks(HgRepository repo) {
		File file = new File(repo.getWorkingDir(), HgRepositoryFiles.Bookmarks.getPath());
		File current = new File(repo.getWorkingDir(), HgRepositoryFiles.BookmarksCurrent.getPath());
		try {
			if (file.isFile()) {
				for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
					int space = line.indexOf(' ');
					if (space == 40) {
						bookmarks.put(line.substring(41), Nodeid.fromAscii(line.substring(0, 40)));
					}
				}
			}
			active = current.isFile() ? new String(Files.readAllBytes(current.toPath()), StandardCharsets.UTF_8).trim() : null;
		}
		catch (IOException e) {
			throw new HgRuntimeException("Can not read bookmarks of " + repo.getWorkingDir(), e);
		}
	}

	public Collection<String> getAllBookmarks() {
		return Collections.unmodifiableSet(bookmarks.keySet());
	}

	/** @return the bookmarked changeset, or null if there is no such bookmark */
	public Nodeid getRevision(String name) {
		return bookmarks.get(name);
	}

	/** @return the bookmark that moves with the next commit, or null */
	public String getActiveBookmarkName() {
		return active == null || active.isEmpty() ? null : active;
	}
}
