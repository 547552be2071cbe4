/*
 * Lists the current user's organizations and repositories through a RestClient using relative REST
 * paths. Organizations come from one parsed JSON array. Repository lists are filled by streaming
 * results into collectors, which append to the returned list.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class RepoLister {

	private final RestClient client;

	public RepoLister(@NotNull RestClient client) {
		this.client = client;
	}

	/**
	 * Returns the organizations of the current user.
	 */
	public List<RemoteName> getOrganizations() {
		JSONArray result = client.get("user/orgs", JSONArray.class); //$NON-NLS-1$
		List<RemoteName> list = new ArrayList<>();
		for (JSONObject jsonObject : RestClient2.convertList(result, JSONObject.class)) {
			// requireValue is used for the login field, so an organization entry without one is
			// not silently skipped.
			String login = RestClient2.requireValue(jsonObject, "login", String.class);
			list.add(new RemoteName(login));
		}
		return list;
	}

	/**
	 * Returns the repositories of the current user.
	 */
	public List<RepositoryLocation> getRepositories() throws IOException {
		ArrayList<RepositoryLocation> list = new ArrayList<>();
		// The list starts empty and is returned after stream finishes, filled by the collector in
		// the order results arrive.
		client.stream("user/repos", new ReferenceListCollector(this, list)); //$NON-NLS-1$
		return list;
	}

	/**
	 * Returns the repositories of the given organization.
	 */
	public List<RepositoryLocation> getOrganizationRepositories(@NotNull RemoteName organization) throws IOException {
		ArrayList<RepositoryLocation> list = new ArrayList<>();
		// The organization name is concatenated into the path unencoded. For example, "acme"
		// produces "orgs/acme/repos".
		client.stream("orgs/" + organization.getName() + "/repos", new RevisionListCollector(this, list)); //$NON-NLS-1$ //$NON-NLS-2$
		return list;
	}
}
