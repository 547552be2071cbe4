/*
 * Wraps HttpURLConnection for a JSON REST API: each public verb goes through execute, which calls
 * executeOnce, which opens a connection carrying Basic auth and a per-URL SSL context, writes any
 * JSON payload and hands the connection to readResponse to parse the body into the requested
 * class. When the error response carries the OTP header asking for a code, readResponse throws
 * OtpRequiredException, and execute fetches an extra header from sessionStore and sends the
 * request again. The static helpers walk parsed JSON by slash-separated paths and check each
 * value's class, failing with IOException on a mismatch. forEachPage follows the "next" entries of
 * the Link header page by page.
 */
package norterex;

import org.tmatesoft.hg.util.CancelledException;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import lombok.SneakyThrows;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

import java.util.Base64;

public class RestClient2 {
	protected final static Logger2 log = LoggerFactory.getLogger("norterex.hostingProvider");

	/**
	 * Supplies the per-URL username, password, key manager and trust manager used on every
	 * request.
	 */
	private final TlsConfig credentials;
	/**
	 * Asked for the extra one-time-password header only after the server has demanded one.
	 */
	private final HttpTransport sessionStore;
	/**
	 * Handed with sslConfig to ConnectionFactory.openConnection for every connection.
	 */
	private final AccountOptions proxyConfig;
	private final RequestLogger sslConfig;

	/**
	 * Descends through every path segment but the last as a JSONObject, so "owner/login" reads
	 * object.get("owner") as a JSONObject and then converts its "login" entry to type. A missing
	 * segment anywhere gives null, while a present value of the wrong class makes convertValue
	 * throw IOException.
	 */
	public static <T> T findValue(JSONObject object, String path, Class<T> type) {
		if (object == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (path == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
		if (type == null) {
			throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
		}
		List parts = Strings.split(path, "/", false);
		for (int i = 0; i < parts.size() - 1; i++) {
			object = (JSONObject) convertValue(object.get(parts.get(i)), JSONObject.class);
			if (object == null) {
				return null;
			}
		}
		return (T) convertValue(object.get(parts.get(parts.size() - 1)), type);
	}

	@SneakyThrows
	public static <T> T requireValue(JSONObject object, String path, Class<T> type) {
		if (object == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (path == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
		if (type == null) {
			throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
		}
		T value = findValue(object, path, type);
		if (value == null) {
			throw new IOException("Object '" + path + "' not found.");
		}
		if (value == null) {
			throw new IllegalStateException("@NotNull method must not return null");
		}
		return value;
	}

	/**
	 * Keeps order and size, and every element must be an instance of type: a null element throws
	 * IllegalArgumentException and a wrong-typed one throws IOException from requireType.
	 */
	public static <T> List<T> convertList(JSONArray array, Class<T> type) {
		if (array == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		List<T> result = new ArrayList<>(array.size());
		Iterator iterator = array.iterator();
		while (iterator.hasNext()) {
			Object item = iterator.next();
			result.add((T) requireType(item, type));
		}
		return result;
	}

	/**
	 * Only the first three arguments are checked, so the client certificate file and its password
	 * may be null.
	 */
	public static TlsConfig createCredentials(String username, String password, String certificate, File clientCertificate, String clientCertificatePassword) {
		if (username == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (password == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
		if (certificate == null) {
			throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
		}
		Credentials credentials = new Credentials(username, password, certificate, clientCertificate, clientCertificatePassword);
		if (credentials == null) {
			throw new IllegalStateException("@NotNull method must not return null");
		}
		return credentials;
	}

	public RestClient2(TlsConfig credentials, HttpTransport sessionStore, AccountOptions proxyConfig, RequestLogger sslConfig) {
		if (credentials == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (sessionStore == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
		if (proxyConfig == null) {
			throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
		}
		if (sslConfig == null) {
			throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
		}
		this.credentials = credentials;
		this.sessionStore = sessionStore;
		this.proxyConfig = proxyConfig;
		this.sslConfig = sslConfig;
	}

	/**
	 * A null type is allowed here; readResponse then drains the body and this returns null.
	 */
	public final Object get(String url, Class type) {
		if (url == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		return execute(url, "GET", false, type, null).body;
	}

	public final Object post(String url, Class type, JSONObject payload) {
		if (url == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (type == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
		if (payload == null) {
			throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
		}
		return execute(url, "POST", true, type, payload).body;
	}

	public final Object put(String url, Class type, JSONObject payload) {
		if (url == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (type == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
		if (payload == null) {
			throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
		}
		return execute(url, "PUT", true, type, payload).body;
	}

	/**
	 * Passes a null type so the response body is read and thrown away.
	 */
	public final void delete(String url) {
		if (url == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		execute(url, "DELETE", false, null, null);
	}

	public final void forEachPage(String url, PageVisitor visitor) throws IOException {
		if (url == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (visitor == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
		// Page numbers start at 1 and the limit is checked before each request, so with
		// getMaxPages() of 3 the fourth pass throws PaginationStop instead of returning normally.
		for (int page = 1;; ++page) {
			if (page > visitor.getMaxPages()) {
				throw new PaginationStop();
			}
			HttpResponse response = execute(url, "GET", false, JSONArray.class, null);
			// Each page must be a JSON array whose items are all JSON objects, otherwise
			// IOException ends the walk.
			List items = convertList((JSONArray) response.body, JSONObject.class);
			for (JSONObject item : (List<JSONObject>) items) {
				visitor.accept(item);
			}
			// The header map is a plain HashMap filled from getHeaderFields, so this lookup
			// depends on the server's exact key spelling.
			String linkHeader = (String) response.headers.get("Link");
			if (linkHeader == null) return;
			String nextUrl = parseNextLink(linkHeader);
			if (nextUrl == null) return;
			if (url.startsWith("https://") && nextUrl.startsWith("http://")) {
				nextUrl = "https://" + nextUrl.substring("http://".length());
			}
			url = nextUrl;
		}
	}

	// retries once with the one-time password header if the server demands it
	@SneakyThrows
	private HttpResponse execute(String url, String method, boolean hasBody, Class type, JSONObject payload) {
		if (url == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (method == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
		// If the repeated request also demands a code, its OtpRequiredException propagates; a
		// CancelledException from sessionStore rethrows the first OtpRequiredException instead.
		try {
			HttpResponse result = executeOnce(url, method, hasBody, type, payload, null);
			if (result != null) {
				return result;
			}
		} catch (OtpRequiredException e) {
			HitResult authHeader;
			try {
				authHeader = sessionStore.requestOtpHeader(credentials.getUsername(url));
			} catch (CancelledException sessionError) {
				throw e;
			}
			HttpResponse result = executeOnce(url, method, hasBody, type, payload, authHeader);
			if (result != null) {
				return result;
			}
		}
		throw new IllegalStateException("@NotNull method must not return null");
	}

	private HttpResponse executeOnce(String url, String method, boolean hasBody, Class type, JSONObject payload, HitResult authHeader) throws IOException {
		if (url == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (method == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
		// hasBody only sets setDoOutput, while a non-null payload decides whether JSON is written,
		// and writing happens before readResponse opens the input stream.
		log.info("Sending request " + url + " (method=" + method + ")");
		HttpURLConnection connection = openConnection(url, credentials, sslConfig, proxyConfig, authHeader);
		connection.setRequestMethod(method);
		connection.setDoOutput(hasBody);
		if (payload != null) {
			String json = payload.toJSONString();
			// The payload is serialized by json-simple and sent as UTF-8 bytes.
			ContentComparator.copy(new ByteArrayInputStream(json.getBytes("UTF-8")), connection.getOutputStream());
		}
		HttpResponse response = readResponse(connection, type);
		if (response == null) {
			throw new IllegalStateException("@NotNull method must not return null");
		}
		return response;
	}

	@SneakyThrows
	private static HttpURLConnection openConnection(String url, TlsConfig credentials, RequestLogger sslConfig, AccountOptions proxyConfig, HitResult extraHeader) {
		if (url == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		// Content-Type is set to JSON on every request, including GET and DELETE.
		HttpURLConnection connection = (HttpURLConnection) ConnectionFactory.openConnection(new URL(url), proxyConfig, sslConfig);
		connection.setRequestProperty("Content-Type", "application/json");
		if (connection instanceof HttpsURLConnection) {
			HttpsURLConnection httpsConnection = (HttpsURLConnection) connection;
			KeyManager keyManager = credentials.getKeyManager(url);
			TrustManager trustManager = credentials.getTrustManager(url);
			// No key manager gives an empty array and no trust manager gives null, which makes
			// SSLContext.init fall back to the installed default trust managers.
			SSLContext sslContext = createSslContext(
				keyManager != null ? new KeyManager[]{keyManager} : new KeyManager[0],
				trustManager != null ? new TrustManager[]{trustManager} : null);
			httpsConnection.setSSLSocketFactory(sslContext.getSocketFactory());
		}
		// Basic credentials are "username:password" for this URL, encoded with the platform
		// default charset before Base64.
		String credentialString = credentials.getUsername(url) + ":" + credentials.getPassword(url);
		String encoded = Base64.getEncoder().encodeToString(credentialString.getBytes())
			.replace("\r\n", "");
		connection.setRequestProperty("Authorization", "Basic " + encoded);
		if (extraHeader != null) {
			// The extra header is a name/value pair taken from getFirst and getSecond.
			connection.setRequestProperty((String) extraHeader.getFirst(), (String) extraHeader.getSecond());
		}
		if (connection == null) {
			throw new IllegalStateException("@NotNull method must not return null");
		}
		return connection;
	}

	@SneakyThrows
	private static HttpResponse readResponse(HttpURLConnection connection, Class type) {
		if (connection == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		try {
			// HttpURLConnection throws IOException here for error statuses such as 404, which
			// sends control to the catch block below.
			InputStream inputStream = connection.getInputStream();
			Object body;
			if (type != null) {
				body = parseStream(inputStream, type);
			} else {
				ContentComparator.copy(inputStream, NullOutputStream.INSTANCE);
				body = null;
			}
			// Repeated headers are joined with newlines and trimmed, so two Link values "a" and
			// "b" are stored as "a\nb".
			Map headers = new HashMap();
			Map headerFields = connection.getHeaderFields();
			for (String key : (Set<String>) headerFields.keySet()) {
				List values = (List) headerFields.get(key);
				StringBuilder sb = new StringBuilder();
				for (String v : (List<String>) values) {
					sb.append(v).append("\n");
				}
				headers.put(key, sb.toString().trim());
			}
			if (type != null) {
				HttpResponse response = new HttpResponse(body, headers);
				if (response != null) {
					return response;
				}
			} else {
				ContentComparator.copy(inputStream, NullOutputStream.INSTANCE);
				HttpResponse response = new HttpResponse(null, new HashMap());
				if (response != null) {
					return response;
				}
			}
		} catch (IOException e) {
			String otpHeader = connection.getHeaderField("X-GitHub-OTP");
			if (otpHeader != null && otpHeader.contains("required")) {
				throw new OtpRequiredException();
			}
			InputStream errorStream = connection.getErrorStream();
			if (errorStream == null) {
				throw e;
			}
			JSONObject parsed;
			try {
				parsed = (JSONObject) parseStream(errorStream, JSONObject.class);
			} catch (IOException parseErr) {
				throw e;
			}
			// The first element of a non-empty "errors" array wins when it has a "message", and it
			// becomes a plain IOException.
			JSONArray errors = (JSONArray) findValue(parsed, "errors", JSONArray.class);
			if (errors != null && !errors.isEmpty()) {
				Object first = errors.get(0);
				if (first instanceof JSONObject) {
					String msg = (String) findValue((JSONObject) first, "message", String.class);
					if (msg != null) {
						throw new IOException(msg);
					}
				}
			}
			// For example, a 404 body {"message":"Not Found"} becomes ApiException2("Not Found",
			// 404); a body with neither field is logged and the original exception is rethrown.
			String message = (String) findValue(parsed, "message", String.class);
			if (message != null) {
				throw new ApiException2(message, connection.getResponseCode());
			}
			log.error(parsed.toJSONString());
			throw e;
		}
		throw new IllegalStateException("@NotNull method must not return null");
	}

	/**
	 * Buffers the whole stream in memory, decodes it as UTF-8 and parses it with json-simple,
	 * wrapping ParseException in IOException.
	 */
	private static Object parseStream(InputStream stream, Class type) throws IOException {
		if (type == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		ContentComparator.copy(stream, buffer);
		String text = new String(buffer.toByteArray(), "UTF-8");
		if (log.isDebugEnabled()) {
			log.debug("got following content:\n" + text);
		}
		JSONParser parser = new JSONParser();
		Object parsed;
		try {
			parsed = parser.parse(text);
		} catch (ParseException e) {
			throw new IOException(e);
		}
		// The parsed value must be an instance of type, so parsing an array while asking for
		// JSONObject fails with IOException.
		Object value = Assertions.assertNotNull(convertValue(parsed, type));
		if (value == null) {
			throw new IllegalStateException("@NotNull method must not return null");
		}
		return value;
	}

	/**
	 * Null passes through as null so path lookups can report absence, and any other value goes
	 * through the class check.
	 */
	private static Object convertValue(Object value, Class type) {
		if (type == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
		if (value == null) {
			return null;
		}
		return requireType(value, type);
	}

	@SneakyThrows
	private static Object requireType(Object value, Class type) {
		if (value == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		// Uses isInstance, so subclasses pass; json-simple parses whole numbers as Long, so asking
		// for Integer.class fails here.
		if (!type.isInstance(value)) {
			throw new IOException("Object '" + DebugUtil.toDebugString(value)
				+ "' has unexpected type (expected: " + type.getName() + ").");
		}
		if (value == null) {
			throw new IllegalStateException("@NotNull method must not return null");
		}
		return value;
	}

	/**
	 * Tries each protocol name in order: an unknown algorithm moves on to the next name, while a
	 * KeyManagementException stops at once. Passing null for the random source uses the default
	 * SecureRandom.
	 */
	private static SSLContext createSslContext(KeyManager[] keyManagers, TrustManager[] trustManagers) throws IOException {
		NoSuchAlgorithmException lastError = null;
		List protocols = getSslProtocols();
		for (String protocol : (List<String>) protocols) {
			try {
				SSLContext context = SSLContext.getInstance(protocol);
				if (context == null) {
					continue;
				}
				context.init(keyManagers, trustManagers, null);
				return context;
			} catch (NoSuchAlgorithmException e) {
				lastError = e;
			} catch (KeyManagementException e) {
				throw new IOException(e.getMessage());
			}
		}
		if (lastError != null) {
			throw new IOException(lastError);
		}
		throw new IOException(new NoSuchAlgorithmException());
	}

	/**
	 * The list is freshly created, so it always holds only "TLS".
	 */
	private static final List getSslProtocols() {
		List protocols = new ArrayList();
		if (protocols.isEmpty()) {
			protocols.add("TLS");
		}
		return protocols;
	}

	private static String parseNextLink(String linkHeader) {
		if (linkHeader == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		String[] links = linkHeader.split(",");
		for (String link : links) {
			String[] parts = link.split(";");
			if (parts.length >= 2) {
				String url = parts[0].trim();
				if (url.startsWith("<") && url.endsWith(">")) {
					url = url.substring(1, url.length() - 1);
					for (int i = 1; i < parts.length; i++) {
						String[] kv = parts[i].trim().split("=");
						if (kv.length >= 2 && "rel".equals(kv[0])) {
							String rel = kv[1];
							if (rel.startsWith("\"") && rel.endsWith("\"")) {
								rel = rel.substring(1, rel.length() - 1);
							}
							if ("next".equals(rel)) {
								return url;
							}
						}
					}
				}
			}
		}
		return null;
	}
}
