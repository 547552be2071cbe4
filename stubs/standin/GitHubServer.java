// Stand-in for a GitHub (Enterprise) server's REST API, written for this project: serves on 127.0.0.1.
package standin;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.UUID;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Answers the GitHub API requests of the program under {@code /api/v3/} from what it was sent, kept in memory: token
 * authorizations (basic authentication with a user's password), the users' repositories (the bare repositories
 * {@code <owner>/<name>.git} of its directory, also served over Git's smart HTTP protocol), pull requests with their merge (done in the bare repository with
 * Debian's git), commit, issue and review comments. Its users are the lines {@code <login>=<password>} of
 * {@code users.properties} in that directory. Usage: {@code GitHubServer <port> <directory>}; port 0 picks a free
 * one, which is printed. {@code GET /store} answers everything it holds.
 */
public final class GitHubServer {
	private final File root;
	private final HttpServer server;
	private final Properties passwords = new Properties();
	private final Map<String, String> tokens = new HashMap<String, String>();
	private final Map<String, List<JSONObject>> pulls = new LinkedHashMap<String, List<JSONObject>>();
	private final List<JSONObject> comments = new ArrayList<JSONObject>();
	private long nextId = 1;

	public GitHubServer(int port, File root) throws IOException {
		this.root = root;
		try (InputStream input = new FileInputStream(new File(root, "users.properties"))) {
			passwords.load(input);
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::answer);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public String getRootUrl() {
		return "http://127.0.0.1:" + getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	@SuppressWarnings("unchecked")
	public synchronized JSONObject getStore() {
		final JSONObject store = new JSONObject();
		final JSONObject pullStore = new JSONObject();
		pullStore.putAll(pulls);
		store.put("pulls", pullStore);
		store.put("comments", new JSONArray() {{ addAll(comments); }});
		store.put("tokens", tokens.size());
		return store;
	}

	private synchronized void answer(HttpExchange exchange) throws IOException {
		Object body;
		int status = 200;
		try {
			final String path = exchange.getRequestURI().getPath();
			final String method = exchange.getRequestMethod();
			if (path.equals("/store")) {
				body = getStore();
			}
			else if (path.matches("/[^/]+/[^/]+\\.git/.*")) {
				serveGit(exchange, path);
				return;
			}
			else if (!path.startsWith("/api/v3/")) {
				throw new Failure(404, "Not Found");
			}
			else {
				final JSONObject payload = readPayload(exchange);
				final String[] parts = path.substring("/api/v3/".length()).split("/");
				if (parts.length == 1 && parts[0].equals("authorizations") && method.equals("POST")) {
					final String login = authenticate(exchange, true);
					final String token = UUID.randomUUID().toString().replace("-", "");
					tokens.put(token, login);
					final JSONObject result = new JSONObject();
					result.put("id", nextId++);
					result.put("token", token);
					result.put("note", payload.get("note"));
					result.put("scopes", payload.get("scopes"));
					status = 201;
					body = result;
				}
				else {
					final String login = authenticate(exchange, false);
					body = answerApi(exchange, method, parts, payload, login);
					if (method.equals("POST") && body instanceof JSONObject && ((JSONObject)body).containsKey("created_at")) {
						status = 201;
					}
				}
			}
		}
		catch (Failure failure) {
			status = failure.status;
			final JSONObject error = new JSONObject();
			error.put("message", failure.getMessage());
			body = error;
		}
		final byte[] bytes = body != null ? ((body instanceof JSONObject) ? ((JSONObject)body).toJSONString() : ((JSONArray)body).toJSONString()).getBytes(StandardCharsets.UTF_8) : new byte[0];
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		if (status == 204 || bytes.length == 0) {
			exchange.sendResponseHeaders(status == 200 ? 204 : status, -1);
			exchange.close();
			return;
		}
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream output = exchange.getResponseBody()) {
			output.write(bytes);
		}
	}

	@SuppressWarnings("unchecked")
	private Object answerApi(HttpExchange exchange, String method, String[] parts, JSONObject payload, String login) throws IOException, Failure {
		if (parts.length == 2 && parts[0].equals("user") && parts[1].equals("repos") && method.equals("GET")) {
			return listRepositories(login);
		}
		if (parts.length == 2 && parts[0].equals("user") && parts[1].equals("orgs") && method.equals("GET")) {
			// The /user/orgs endpoint always answers an empty list in this stub, unlike GitHub,
			// which lists the organizations the authenticated user belongs to.
			return new JSONArray();
		}
		if (parts.length == 3 && parts[0].equals("orgs") && parts[2].equals("repos") && method.equals("GET")) {
			return listRepositories(parts[1]);
		}
		if (parts.length < 3 || !parts[0].equals("repos")) {
			throw new Failure(404, "Not Found");
		}
		final String owner = parts[1];
		final String name = parts[2];
		final File repository = new File(new File(root, owner), name + ".git");
		if (!repository.isDirectory()) {
			throw new Failure(404, "Not Found");
		}
		final String key = owner + "/" + name;
		final String rest = String.join("/", java.util.Arrays.copyOfRange(parts, 3, parts.length));
		if (rest.isEmpty() && method.equals("GET")) {
			return repositoryJson(owner, name);
		}
		// Only the repository's owner counts as a collaborator here, and the null result is sent
		// as 204 with no body; GitHub also answers 204 for every other collaborator it has on
		// record.
		if (rest.equals("collaborators/" + login) && method.equals("GET")) {
			if (!login.equals(owner)) {
				throw new Failure(404, "Not Found");
			}
			return null;
		}
		final List<JSONObject> repositoryPulls = pulls.computeIfAbsent(key, k -> new ArrayList<JSONObject>());
		// Any state or paging query parameter is ignored: this stub lists only open pull requests,
		// all in one answer, while GitHub honours state=closed or state=all and pages its lists.
		if (rest.equals("pulls") && method.equals("GET")) {
			final JSONArray open = new JSONArray();
			for (JSONObject pull : repositoryPulls) {
				if ("open".equals(pull.get("state"))) {
					open.add(pull);
				}
			}
			return open;
		}
		if (rest.equals("pulls") && method.equals("POST")) {
			final String base = require(payload, "base");
			String head = require(payload, "head");
			if (head.contains(":")) {
				head = head.substring(head.indexOf(':') + 1);
			}
			final String headSha = git(repository, "rev-parse", "--verify", "refs/heads/" + head + "^{commit}");
			git(repository, "rev-parse", "--verify", "refs/heads/" + base + "^{commit}");
			final JSONObject pull = new JSONObject();
			final long number = repositoryPulls.size() + 1;
			pull.put("id", nextId++);
			pull.put("number", number);
			pull.put("title", require(payload, "title"));
			pull.put("body", payload.get("body") != null ? payload.get("body") : "");
			pull.put("state", "open");
			pull.put("merged", false);
			pull.put("user", userJson(login));
			pull.put("created_at", now());
			pull.put("updated_at", now());
			pull.put("issue_url", getRootUrl() + "api/v3/repos/" + key + "/issues/" + number);
			pull.put("base", branchJson(owner, name, base, git(repository, "rev-parse", "refs/heads/" + base)));
			pull.put("head", branchJson(owner, name, head, headSha));
			git(repository, "update-ref", "refs/pull/" + number + "/head", headSha);
			repositoryPulls.add(pull);
			return pull;
		}
		if (parts.length >= 5 && parts[3].equals("pulls") && parts[4].matches("\\d+")) {
			final JSONObject pull = findPull(repositoryPulls, Long.parseLong(parts[4]));
			if (parts.length == 5 && method.equals("GET")) {
				return pull;
			}
			if (parts.length == 5 && (method.equals("POST") || method.equals("PATCH"))) {
				// Only title, body and state can be changed, and the state value is stored without
				// a check; GitHub also lets the base be changed and rejects a state other than
				// open or closed.
				for (String field : new String[]{"title", "body", "state"}) {
					if (payload.containsKey(field)) {
						pull.put(field, payload.get(field));
					}
				}
				pull.put("updated_at", now());
				return pull;
			}
			if (parts.length == 6 && parts[5].equals("merge") && method.equals("PUT")) {
				return merge(repository, pull, (String)payload.get("commit_message"), login);
			}
			if (parts.length == 6 && parts[5].equals("comments")) {
				return method.equals("GET") ? listComments("review", key, pull.get("number")) : addComment("review", key, login, payload, pull.get("number"));
			}
		}
		// Issue comments exist only on pull request numbers here, because findPull is the lookup;
		// GitHub also takes them on plain issues, which this stub does not keep.
		if (parts.length == 6 && parts[3].equals("issues") && parts[5].equals("comments")) {
			final JSONObject pull = findPull(repositoryPulls, Long.parseLong(parts[4]));
			if (method.equals("GET")) {
				return listComments("issue", key, pull.get("number"));
			}
			final JSONObject comment = addComment("issue", key, login, payload, pull.get("number"));
			comment.put("issue_url", pull.get("issue_url"));
			return comment;
		}
		if (rest.equals("pulls/comments") && method.equals("GET")) {
			return listComments("review", key, null);
		}
		if (rest.equals("comments") && method.equals("GET")) {
			return listComments("commit", key, null);
		}
		if (parts.length == 6 && parts[3].equals("commits") && parts[5].equals("comments")) {
			final String sha = git(repository, "rev-parse", "--verify", parts[4] + "^{commit}");
			if (method.equals("GET")) {
				final JSONArray result = new JSONArray();
				for (Object comment : listComments("commit", key, null)) {
					if (sha.equals(((JSONObject)comment).get("commit_id"))) {
						result.add(comment);
					}
				}
				return result;
			}
			payload.put("commit_id", sha);
			return addComment("commit", key, login, payload, null);
		}
		final String commentKind = rest.startsWith("comments/") ? "commit" : rest.startsWith("pulls/comments/") ? "review" : rest.startsWith("issues/comments/") ? "issue" : null;
		if (commentKind != null) {
			final long id = Long.parseLong(parts[parts.length - 1]);
			for (JSONObject comment : comments) {
				if (key.equals(comment.get("repository")) && commentKind.equals(comment.get("kind")) && ((Long)comment.get("id")) == id) {
					if (method.equals("GET")) {
						return comment;
					}
					if (!login.equals(((JSONObject)comment.get("user")).get("login"))) {
						throw new Failure(403, "Only the author may change this comment.");
					}
					if (method.equals("DELETE")) {
						comments.remove(comment);
						return null;
					}
					comment.put("body", require(payload, "body"));
					comment.put("updated_at", now());
					return comment;
				}
			}
		}
		throw new Failure(404, "Not Found");
	}

	// the Git smart HTTP protocol of the repositories, by Debian's git http-backend as CGI program; pushes need the user's password or token
	private void serveGit(HttpExchange exchange, String path) throws IOException {
		final ProcessBuilder builder = new ProcessBuilder("git", "http-backend").redirectError(ProcessBuilder.Redirect.DISCARD);
		final Map<String, String> environment = builder.environment();
		environment.put("GIT_PROJECT_ROOT", root.getAbsolutePath());
		environment.put("GIT_HTTP_EXPORT_ALL", "1");
		environment.put("PATH_INFO", path);
		environment.put("REQUEST_METHOD", exchange.getRequestMethod());
		environment.put("QUERY_STRING", exchange.getRequestURI().getRawQuery() != null ? exchange.getRequestURI().getRawQuery() : "");
		final String[][] headers = {{"Content-Type", "CONTENT_TYPE"}, {"Content-Length", "CONTENT_LENGTH"}, {"Content-Encoding", "HTTP_CONTENT_ENCODING"}, {"Git-Protocol", "GIT_PROTOCOL"}};
		for (String[] header : headers) {
			final String value = exchange.getRequestHeaders().getFirst(header[0]);
			if (value != null) {
				environment.put(header[1], value);
			}
		}
		if (path.endsWith("/git-receive-pack") || "service=git-receive-pack".equals(exchange.getRequestURI().getRawQuery())) {
			try {
				environment.put("REMOTE_USER", authenticate(exchange, false));
			}
			catch (Failure failure) {
				exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"GitHub\"");
				exchange.sendResponseHeaders(401, -1);
				exchange.close();
				return;
			}
		}
		final Process process = builder.start();
		final Thread input = new Thread(() -> {
			try (OutputStream stdin = process.getOutputStream()) {
				exchange.getRequestBody().transferTo(stdin);
			}
			catch (IOException ignored) {
			}
		});
		input.start();
		final InputStream output = process.getInputStream();
		int status = 200;
		final StringBuilder line = new StringBuilder();
		for (int c = output.read(); c >= 0; c = output.read()) {
			if (c == '\r') {
				continue;
			}
			if (c != '\n') {
				line.append((char)c);
				continue;
			}
			if (line.length() == 0) {
				break;
			}
			final int colon = line.indexOf(":");
			final String name = line.substring(0, colon).trim();
			final String value = line.substring(colon + 1).trim();
			if (name.equalsIgnoreCase("Status")) {
				status = Integer.parseInt(value.split(" ")[0]);
			}
			else {
				exchange.getResponseHeaders().add(name, value);
			}
			line.setLength(0);
		}
		final byte[] bytes = output.readAllBytes();
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream response = exchange.getResponseBody()) {
			response.write(bytes);
		}
	}

	@SuppressWarnings("unchecked")
	private JSONObject merge(File repository, JSONObject pull, String message, String login) throws IOException, Failure {
		final JSONObject result = new JSONObject();
		if (!"open".equals(pull.get("state"))) {
			throw new Failure(405, "Pull Request is not mergeable");
		}
		final String base = (String)((JSONObject)pull.get("base")).get("ref");
		final String head = (String)((JSONObject)pull.get("head")).get("sha");
		final String baseSha = git(repository, "rev-parse", "refs/heads/" + base);
		final String mergeBase = git(repository, "merge-base", baseSha, head);
		String sha;
		// When the base is already an ancestor of the head, the base branch is moved to the head
		// with no merge commit, whereas GitHub's default merge method records a merge commit;
		// merge_method and sha in the payload are ignored.
		if (mergeBase.equals(baseSha)) {
			sha = head;
		}
		else {
			final String tree;
			try {
				tree = git(repository, "merge-tree", "--write-tree", baseSha, head);
			}
			catch (Failure conflict) {
				result.put("merged", false);
				result.put("message", "Merge conflict");
				return result;
			}
			final String text = message != null ? message : "Merge pull request #" + pull.get("number") + " from " + ((JSONObject)pull.get("head")).get("ref");
			sha = gitAs(repository, login, "commit-tree", tree.split("\n")[0], "-p", baseSha, "-p", head, "-m", text);
		}
		git(repository, "update-ref", "refs/heads/" + base, sha, baseSha);
		pull.put("state", "closed");
		pull.put("merged", true);
		pull.put("merge_commit_sha", sha);
		pull.put("updated_at", now());
		result.put("merged", true);
		result.put("sha", sha);
		result.put("message", "Pull Request successfully merged");
		return result;
	}

	@SuppressWarnings("unchecked")
	private JSONObject addComment(String kind, String key, String login, JSONObject payload, Object pullNumber) throws Failure {
		final JSONObject comment = new JSONObject();
		comment.put("id", nextId++);
		// The kind and repository fields are sent out with every comment in this stub; GitHub's
		// comment objects carry no such fields.
		comment.put("kind", kind);
		comment.put("repository", key);
		comment.put("body", require(payload, "body"));
		comment.put("user", userJson(login));
		comment.put("created_at", now());
		comment.put("updated_at", now());
		for (String field : new String[]{"commit_id", "path", "position", "line"}) {
			if (payload.get(field) != null) {
				comment.put(field, payload.get(field));
			}
		}
		if (pullNumber != null) {
			comment.put("pull_request_url", getRootUrl() + "api/v3/repos/" + key + "/pulls/" + pullNumber);
		}
		comments.add(comment);
		return comment;
	}

	@SuppressWarnings("unchecked")
	private JSONArray listComments(String kind, String key, Object pullNumber) {
		final JSONArray result = new JSONArray();
		for (JSONObject comment : comments) {
			if (key.equals(comment.get("repository")) && kind.equals(comment.get("kind"))
			    && (pullNumber == null || String.valueOf(comment.get("pull_request_url")).endsWith("/pulls/" + pullNumber))) {
				result.add(comment);
			}
		}
		return result;
	}

	private static JSONObject findPull(List<JSONObject> repositoryPulls, long number) throws Failure {
		for (JSONObject pull : repositoryPulls) {
			if (((Long)pull.get("number")) == number) {
				return pull;
			}
		}
		throw new Failure(404, "Not Found");
	}

	@SuppressWarnings("unchecked")
	private JSONArray listRepositories(String owner) {
		final JSONArray result = new JSONArray();
		final String[] names = new File(root, owner).list();
		if (names != null) {
			java.util.Arrays.sort(names);
			for (String name : names) {
				if (name.endsWith(".git")) {
					result.add(repositoryJson(owner, name.substring(0, name.length() - 4)));
				}
			}
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	private JSONObject repositoryJson(String owner, String name) {
		final JSONObject repository = new JSONObject();
		repository.put("name", name);
		repository.put("full_name", owner + "/" + name);
		repository.put("owner", userJson(owner));
		repository.put("clone_url", getRootUrl() + owner + "/" + name + ".git");
		repository.put("fork", false);
		return repository;
	}

	@SuppressWarnings("unchecked")
	private JSONObject branchJson(String owner, String name, String ref, String sha) {
		final JSONObject branch = new JSONObject();
		branch.put("ref", ref);
		branch.put("sha", sha);
		branch.put("repo", repositoryJson(owner, name));
		return branch;
	}

	@SuppressWarnings("unchecked")
	private static JSONObject userJson(String login) {
		final JSONObject user = new JSONObject();
		user.put("login", login);
		return user;
	}

	private static String now() {
		final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date());
	}

	private static String require(JSONObject payload, String field) throws Failure {
		final Object value = payload.get(field);
		if (!(value instanceof String) || ((String)value).isEmpty()) {
			throw new Failure(422, "Validation Failed: " + field + " is missing");
		}
		return (String)value;
	}

	private String authenticate(HttpExchange exchange, boolean passwordOnly) throws Failure {
		final String header = exchange.getRequestHeaders().getFirst("Authorization");
		// Only Basic credentials are read, so a token sent as a "token" or "Bearer" authorization,
		// which GitHub accepts, is rejected here with 401.
		if (header == null || !header.startsWith("Basic ")) {
			throw new Failure(401, "Requires authentication");
		}
		final String credentials = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
		final int colon = credentials.indexOf(':');
		final String login = colon >= 0 ? credentials.substring(0, colon) : credentials;
		final String secret = colon >= 0 ? credentials.substring(colon + 1) : "";
		if (secret.equals(passwords.getProperty(login)) || (!passwordOnly && login.equals(tokens.get(secret)))) {
			return login;
		}
		throw new Failure(401, "Bad credentials");
	}

	private static JSONObject readPayload(HttpExchange exchange) throws IOException, Failure {
		final String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		if (text.trim().isEmpty()) {
			return new JSONObject();
		}
		try {
			return (JSONObject)new JSONParser().parse(text);
		}
		catch (ParseException | ClassCastException e) {
			throw new Failure(400, "Problems parsing JSON");
		}
	}

	private static String git(File repository, String... arguments) throws IOException, Failure {
		return gitAs(repository, null, arguments);
	}

	private static String gitAs(File repository, String login, String... arguments) throws IOException, Failure {
		final List<String> command = new ArrayList<String>();
		command.add("git");
		command.add("--git-dir=" + repository.getAbsolutePath());
		java.util.Collections.addAll(command, arguments);
		final ProcessBuilder builder = new ProcessBuilder(command);
		if (login != null) {
			builder.environment().put("GIT_AUTHOR_NAME", login);
			builder.environment().put("GIT_AUTHOR_EMAIL", login + "@127.0.0.1");
			builder.environment().put("GIT_COMMITTER_NAME", login);
			builder.environment().put("GIT_COMMITTER_EMAIL", login + "@127.0.0.1");
		}
		final Process process = builder.redirectErrorStream(true).start();
		final String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
		try {
			if (process.waitFor() != 0) {
				throw new Failure(422, "git " + arguments[0] + " failed: " + output);
			}
		}
		catch (InterruptedException e) {
			throw new IOException(e);
		}
		return output;
	}

	private static final class Failure extends Exception {
		final int status;

		Failure(int status, String message) {
			super(message);
			this.status = status;
		}
	}

	public static void main(String[] args) throws IOException {
		final GitHubServer server = new GitHubServer(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println(server.getPort());
	}
}
