/*
 * Page visitor that turns every repository JSON object it is given into a RepositoryLocation and
 * appends it to a caller-supplied list.
 */
package norterex;

import java.util.List;

import org.json.simple.JSONObject;

class ReferenceListCollector implements PageVisitor {
	final RepoLister repoLister;
	final List list;

	ReferenceListCollector(RepoLister repoLister, List list) {
		this.repoLister = repoLister;
		this.list = list;
	}

	public int getMaxPages() {
		// No page limit, so every page offered is visited.
		return Integer.MAX_VALUE;
	}

	public void accept(JSONObject repo) {
		RepositoryLocation repositoryLocation = GitHubRepoApi.parseRepo(repo);
		// The list belongs to the caller and fills up in the order the objects arrive.
		list.add(repositoryLocation);
	}
}
