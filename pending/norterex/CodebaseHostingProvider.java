package norterex;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class CodebaseHostingProvider extends AbstractHostingProvider {
	public static ProviderSettings create(@NotNull AccountOptions options, @NotNull TaskRunner context) {
		ProviderPrompts dialogConfig = new ProviderPrompts(
				"https://signup.codebasehq.com/free",
				"codebasehq.com",
				"Please enter the domain name (group or company name) from your codebase account.",
				"Please enter the user name from your codebase account.",
				"Please enter the password for your codebase account.",
				"Use the same login information as for the codebasehq website.",
				"If you don't have a codebase account yet, but want to use codebase, please register at codebasehq.com.",
				"Use the password from the codebasehq website."
		);
		return new CodebaseProviderSettings("codebase", "Codebase", "Project", dialogConfig, context, options);
	}

	public CodebaseHostingProvider(@NotNull AccountOptions transport, @NotNull RequestLogger session) {
		super(transport, session);
	}

	@Override
	public final Url getSiteUrl() {
		return Url.parse("http://codebasehq.com");
	}

	@Override
	public List<?> listRepositories(@NotNull ProviderConfig settings, @NotNull String password) throws IOException {
		return listProjects(settings.getDomain(), settings.getUserName(), password);
	}

	List<RepositoryInfo> listProjects(String domain, String owner, String password) throws IOException {
		try {
			ApiResponse response = fetch("api3.codebasehq.com/projects", domain + "/" + owner, password);
			List<RepositoryInfo> repositories = new ArrayList<>();
			Iterator projects = response.getBody().getItems();
			while (projects.hasNext()) {
				ApiElement project = (ApiElement)projects.next();
				String name = ApiElements.getChild(project, "name").getText();
				String permalink = ApiElements.getChild(project, "permalink").getText();
				List children = listRepositories(name, permalink, domain, owner, password);
				repositories.addAll(children);
			}
			return repositories;
		}
		catch (ApiException e) {
			throw new IOException(e);
		}
	}

	private List<RepositoryInfo> listRepositories(String name, String permalink, String domain, String owner, String password) throws MalformedURLException, ApiException {
		List<RepositoryInfo> repositories = new ArrayList<>();
		Iterator projects = fetch("api3.codebasehq.com/" + permalink + "/repositories", domain + "/" + owner, password).getBody().getItems();
		while (projects.hasNext()) {
			ApiElement repository = (ApiElement)projects.next();
			String scm = ApiElements.getChild(repository, "scm").getText();
			if (!("git".equals(scm) || "svn".equals(scm) || "hg".equals(scm))) {
				continue;
			}
			repositories.add(createRepository(repository, name));
		}
		return repositories;
	}

	private Repository2 createRepository(ApiElement repository, String project) throws ApiException {
		String name = ApiElements.getChild(repository, "name").getText();
		String url = ApiElements.getChild(repository, "clone-url").getText();
		return new Repository2(name, project, url);
	}
}
