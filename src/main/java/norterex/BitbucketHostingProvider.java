/*
 * Lists a Bitbucket user's repositories through the version 1.0 REST API and turns each one into a
 * clone URL. create builds the settings entry with its login prompts. listRepositories logs in
 * with the user name and password and checks the server's TLS certificate against a configurable
 * fingerprint. It then fetches a JSON array and passes each object to addRepository, which keeps
 * only hg and git repositories.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public final class BitbucketHostingProvider implements HostingProvider<ProviderConfig> {
	private static final Logger2 log = LoggerFactory.getLogger("norterex.hostingprovider");
	private final AccountOptions transport;
	private final RequestLogger session;

	/**
	 * The prompts point users at the Bitbucket website login, and the returned settings object
	 * carries both the options and the task runner.
	 */
	public static ProviderSettings create(@NotNull AccountOptions options, @NotNull TaskRunner context) {
		ProviderPrompts dialogConfig = new ProviderPrompts("https://bitbucket.org/", null, null,
				"Please enter the user name from your bitbucket account.", "Please enter the password for your bitbucket account.",
				"Use the same login information as for the bitbucket website.",
				"If you don't have an bitbucket account yet, but want to use bitbucket, please register at bitbucket.org.", "Use the password from the bitbucket website.");
		return new BitbucketProviderSettings("bitbucket", "Bitbucket", null, dialogConfig, context, options);
	}

	public BitbucketHostingProvider(@NotNull AccountOptions transport, @NotNull RequestLogger session) {
		this.transport = transport;
		this.session = session;
	}

	@Override
	public Url getSiteUrl() {
		return Url.parse("http://bitbucket.org");
	}

	@Override
	public List<?> listRepositories(@NotNull ProviderConfig config, @NotNull String password) {
		String endpoint = "https://api.bitbucket.org/1.0/user/repositories/";
		// The certificate fingerprint comes from the setting
		// hostingProvider.bitbucket.sslFingerprint and falls back to the built-in value when that
		// setting is absent.
		TlsConfig tlsConfig = RestClient2.createCredentials(config.getUserName(), password,
				Settings.getString("hostingProvider.bitbucket.sslFingerprint", "57:AE:FC:44:2F:D4:0D:43:1F:79:09:87:3C:4E:F4:D6:8E:A1:03:D7"), null, null);

		RestClient2 restClient = new RestClient2(tlsConfig, HttpTransport.DEFAULT, transport, session);
		// The cast requires the response to be a JSON array, and each element is then converted to
		// a JSONObject for parsing.
		JSONArray restRepositories = (JSONArray)restClient.get(endpoint, JSONArray.class);
		List<Repository2> repositories = new ArrayList<>();
		for (JSONObject json : RestClient2.convertList(restRepositories, JSONObject.class)) {
			addRepository(json, repositories);
		}
		return repositories;
	}

	private void addRepository(JSONObject json, List repositories) {
		// All four fields are read before scm is checked, so an entry missing any of them goes
		// through requireValue even if its scm would be skipped.
		String owner = RestClient2.requireValue(json, "owner", String.class);
		String scm = RestClient2.requireValue(json, "scm", String.class);
		String slug = RestClient2.requireValue(json, "slug", String.class);
		String name = RestClient2.requireValue(json, "name", String.class);
		String url;
		if (Objects.equal(scm, "hg")) {
			url = "ssh://hg@bitbucket.org/" + owner + "/" + slug;
		}
		else if (Objects.equal(scm, "git")) {
			url = "git@bitbucket.org:" + owner + "/" + slug;
		}
		else {
			// Other scm types are logged with their full JSON and left out, so the rest of the
			// listing still succeeds.
			log.debug("Unsupported scm type for:\n" + json.toJSONString());
			return;
		}
		repositories.add(new Repository2(name, owner, url));
	}
}
