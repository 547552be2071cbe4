/*
 * Lists the repositories of a team account on the hosting service. listRepositories takes the
 * domain and user name from the ProviderConfig, fetchRepositories requests the team's repositories
 * XML, and toRepository converts each entry and drops any with an unknown version control type.
 * HTTP 401 is reported with a hint to enable the account's API. Other API errors pass through, and
 * CorruptSettingsException is wrapped in IOException.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class BeanstalkProvider extends AbstractHostingProvider {

	public static ProviderSettings create(final AccountOptions accountOptions, final TaskRunner taskRunner) {
		// This descriptor fills the domain slots because the request host is built from the team
		// name that the user enters as the domain.
		final ProviderPrompts help =
				new ProviderPrompts("http://beanstalkapp.com/pricing", "beanstalkapp.com", "Please enter the domain name from your beanstalk account.",
						"Please enter the user name from your beanstalk account.",
						"Please enter the password for your beanstalk account.",
						"Use the same login information as for the beanstalk website and make sure that for 'My Profile' - 'Account' - 'Account Settings' - 'Developer API' is enabled.",
						"If you don't have an beanstalk account yet, but want to use beanstalk, please register at beanstalk.com.",
						"Use the password from the beanstalk website.");

		return new BeanstalkDescriptor("beanstalk", "Beanstalk", null, help, taskRunner, accountOptions);
	}

	public BeanstalkProvider(final AccountOptions accountOptions, final RequestLogger logger) {
		super(accountOptions, logger);
	}

	@Override
	public final Url getSiteUrl() {
		return Url.parse("http://beanstalkapp.com");
	}

	public List<Repository2> listRepositories(final ProviderConfig settings, final String password) throws IOException {
		return fetchRepositories(settings.getDomain(), settings.getUserName(), password);
	}

	List<Repository2> fetchRepositories(final String teamName, final String userName, final String password) throws IOException {
		List<Repository2> result = null;
		try {
			XmlResponse response = null;
			try {
				// The team name is prefixed as a subdomain of the service host, so each team
				// account is queried at its own host.
				response = request(teamName + ".beanstalkapp.com/api/repositories.xml", userName, password);
			} catch (final ApiException2 ex) {
				if (ex.getStatusCode() == 401) {
					throw new IOException("Unauthorized request (HTTP 401); did you forget to enable the API in your beanstalk account?");
				} else {
					throw ex;
				}
			}

			// isPaid is inherited and evaluated once before the loop, not once per repository.
			final boolean isPaid = isPaid();

			result = new ArrayList<Repository2>();

			// Each root child is one repository, and entries for which toRepository returns null
			// are skipped, so the list can be shorter than the response.
			for (final Iterator<XmlElement> it = response.getRoot().children(); it.hasNext(); ) {
				final XmlElement repo1 = it.next();

				final Repository2 repo = toRepository(repo1, teamName, isPaid);
				if (repo == null) {
					continue;
				}

				result.add(repo);
			}
		} catch (final CorruptSettingsException ex) {
			throw new IOException(ex);
		}
		// Every failure path above throws, so a normal return always carries a non-null list.
		return result;
	}

	private static Repository2 toRepository(final XmlElement repo, final String teamName, final boolean isPaid) throws CorruptSettingsException {
		final String name = XmlUtils.getChild(repo, "name").getText();
		final String vcs = XmlUtils.getChild(repo, "vcs").getText();
		String url = XmlUtils.getChild(repo, "repository-url").getText();

		if (!"git".equals(vcs) && !"mercurial".equals(vcs) && !"subversion".equals(vcs)) {
			return null;
		}

		if ("mercurial".equals(vcs) && !url.startsWith("ssh://")) {
			url = "ssh://" + url;
		}

		return new Repository2(name, null, url);
	}

}
