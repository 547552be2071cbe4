// Stand-in for hg4j written for this project, over the hg executable.
package org.tmatesoft.hg.repo;

/** Files of a repository, relative to its working directory. */
public enum HgRepositoryFiles {
	HgIgnore(".hgignore"), Dirstate(".hg/dirstate"), Requires(".hg/requires"), Bookmarks(".hg/bookmarks"), BookmarksCurrent(".hg/bookmarks.current");

	private final String path;

	HgRepositoryFiles(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}
}
