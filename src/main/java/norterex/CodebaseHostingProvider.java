/*
 * Lists Codebase repositories for an account in two rounds of XML requests: first one for the
 * account's projects, then one per project for that project's repositories, keeping only git, svn
 * and hg entries. create builds the provider's settings entry with its login prompts.
 * listRepositories(settings, password) feeds the stored domain and user name into listProjects.
 */
package norterex;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class CodebaseHostingProvider extends AbstractHostingProvider {
	public static ProviderSettings create(@NotNull AccountOptions options, @NotNull TaskRunner context) {
		// Prompt texts for the account dialog; the domain prompt asks for the group or company
		// name, which later prefixes the user name in every request.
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

	/**
	 * Each request logs in as domain + "/" + owner, so domain "team" and owner "dev" log in as
	 * "team/dev". A CorruptSettingsException raised while reading the XML is rethrown as
	 * IOException, so callers handle a single failure type.
	 */
	List<Repository2> listProjects(String domain, String owner, String password) throws IOException {
		try {
			XmlResponse response = request("api3.codebasehq.com/projects", domain + "/" + owner, password);
			List<Repository2> repositories = new ArrayList<>();
			Iterator projects = response.getRoot().children();
			while (projects.hasNext()) {
				XmlElement project = (XmlElement)projects.next();
				String name = XmlUtils.getChild(project, "name").getText();
				String permalink = XmlUtils.getChild(project, "permalink").getText();
				// The project's display name becomes the owner of every repository found under it,
				// while the permalink selects the per-project request path.
				List children = listRepositories(name, permalink, domain, owner, password);
				repositories.addAll(children);
			}
			return repositories;
		}
		catch (CorruptSettingsException e) {
			throw new IOException(e);
		}
	}

	private List<Repository2> listRepositories(String name, String permalink, String domain, String owner, String password) throws IOException, CorruptSettingsException {
		List<Repository2> repositories = new ArrayList<>();
		Iterator projects = request("api3.codebasehq.com/" + permalink + "/repositories", domain + "/" + owner, password).getRoot().children();
		while (projects.hasNext()) {
			XmlElement repository = (XmlElement)projects.next();
			String scm = XmlUtils.getChild(repository, "scm").getText();
			// Repositories with any other scm value are skipped rather than returned.
			if (!("git".equals(scm) || "svn".equals(scm) || "hg".equals(scm))) {
				continue;
			}
			repositories.add(createRepository(repository, name));
		}
		return repositories;
	}

	private Repository2 createRepository(XmlElement repository, String project) throws CorruptSettingsException {
		String name = XmlUtils.getChild(repository, "name").getText();
		String url = XmlUtils.getChild(repository, "clone-url").getText();
		return new Repository2(name, project, url);
	}
}
