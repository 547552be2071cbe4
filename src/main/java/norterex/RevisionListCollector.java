/*
 * Page visitor that parses every JSON object it is given as a repository and appends the resulting
 * RepositoryLocation to the caller's list.
 */
package norterex;

import java.util.List;

import org.json.simple.JSONObject;

class RevisionListCollector implements PageVisitor {
	final RepoLister repoLister;
	final List list;

	RevisionListCollector(RepoLister repoLister, List list) {
		this.repoLister = repoLister;
		this.list = list;
	}

	public int getMaxPages() {
		// No page limit, so every page offered is visited.
		return Integer.MAX_VALUE;
	}

	public void accept(JSONObject repo) {
		RepositoryLocation repositoryLocation = GitHubRepoApi.parseRepo(repo);
		list.add(repositoryLocation);
	}
}
