/*
 * Lists repositories from the spaces of a user's account on the hosting service. create builds the
 * descriptor and its prompt texts, listRepositories fetches the XML list of spaces with the user
 * name and password, and collect turns each space's tool entries into Repository2 objects. HTTP
 * 401 becomes an IOException with a fixed message. A parse failure is logged with a dump of the
 * response and then rethrown as an IOException.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class AssemblaProvider extends AbstractHostingProvider {

	public static ProviderSettings create(final AccountOptions accountOptions, final TaskRunner taskRunner) {
		// The prompt texts are passed by position, and this descriptor passes null in the second
		// and third slots, where BeanstalkProvider supplies a domain suffix and a domain prompt.
		final ProviderPrompts help =
				new ProviderPrompts("http://www.assembla.com", null, null, "Please enter the user name from your assembla account.",
						"Please enter the password for your assembla account.", "Use the same login information as for the assembla website.",
						"If you don't have an assembla account yet, but want to use assembla, please register at assembla.com.",
						"Use the password from the assembla website.");

		return new AssemblaDescriptor("assembla", "Assembla", null, help, taskRunner, accountOptions);
	}

	AssemblaProvider(final AccountOptions accountOptions, final RequestLogger logger) {
		super(accountOptions, logger);
	}

	@Override
	public final Url getSiteUrl() {
		return Url.parse("http://assembla.com");
	}

	public List<Repository2> listRepositories(final ProviderConfig config, final String password) throws IOException {
		final XmlResponse response;
		try {
			// request is inherited and takes the credentials on each call, and the config's domain
			// plays no part here.
			response = request("www.assembla.com/spaces/my_spaces", config.getUserName(), password);
		} catch (final ApiException2 ex) {
			// Any API error other than 401 is rethrown unchanged, so only the unauthorized case
			// gets a friendlier message.
			if (ex.getStatusCode() == 401) {
				throw new IOException("Unauthorized request (HTTP 401).");
			} else {
				throw ex;
			}
		} catch (final CorruptSettingsException ex) {
			throw new IOException(ex);
		}

		try {
			final ArrayList<Repository2> repos = new ArrayList<Repository2>();

			// Each direct child of the root is treated as one space, and a space with no matching
			// tools adds nothing.
			for (final Iterator<XmlElement> it = response.getRoot().children(); it.hasNext(); ) {
				final XmlElement space = it.next();

				collect(space, repos);
			}

			return repos;
		} catch (final CorruptSettingsException se) {
			// The response is dumped only on this failure path, so the raw XML is logged next to
			// the exception.
			final String dump = dump(response);
			logger.error(dump, se);
			throw new IOException(se);
		}
	}

	/**
	 * For one space, reads its name and walks the spaces-tool children of spaces-tools. Only tools
	 * whose url type is GitTool, MercurialTool or SubversionTool add an entry, which takes the
	 * space's name and the url text. A space with two such tools therefore yields two entries that
	 * share one name.
	 */
	private static void collect(final XmlElement space, final List<Repository2> repositories) throws CorruptSettingsException {
		final String name = XmlUtils.getChild(space, "name").getText();

		for (final XmlElement tool : XmlUtils.getChildren(XmlUtils.getChild(space, "spaces-tools"), "spaces-tool")) {
			final XmlElement url = XmlUtils.getChild(tool, "url");
			final String tyoe_ = url.getAttribute("type");
			final String url_ = url.getText();

			if ("GitTool".equals(tyoe_)) {
				repositories.add(new Repository2(name, null, url_));
			} else if ("MercurialTool".equals(tyoe_)) {
				repositories.add(new Repository2(name, null, url_));
			} else if ("SubversionTool".equals(tyoe_)) {
				repositories.add(new Repository2(name, null, url_));
			}
		}
	}

}
