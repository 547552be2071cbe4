// Stand-in for the vendor's update-check server, written for this project: serves on 127.0.0.1.
package standin;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Answers the update check (GET /update-check?product=..&version=..) with the newest release of a releases file
 * (one line per release: {@code <version>=<download url>}); the program finds it through its updateCheckUrl setting.
 * Usage: {@code UpdateCheckServer <port> <releases.properties>}; port 0 picks a free one, which is printed.
 */
public final class UpdateCheckServer {
	private final File releases;
	private final HttpServer server;

	public UpdateCheckServer(int port, File releases) throws IOException {
		this.releases = releases;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/update-check", this::answer);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException {
		final Properties known = new Properties();
		try (InputStream input = new FileInputStream(releases)) {
			known.load(input);
		}
		String newest = null;
		for (String version : known.stringPropertyNames()) {
			if (newest == null || compare(version, newest) > 0) {
				newest = version;
			}
		}
		final StringBuilder body = new StringBuilder();
		if (newest != null) {
			body.append("version=").append(newest).append('\n').append("downloadUrl=").append(known.getProperty(newest)).append('\n');
		}
		final byte[] bytes = body.toString().getBytes(StandardCharsets.ISO_8859_1);
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream output = exchange.getResponseBody()) {
			output.write(bytes);
		}
	}

	static int compare(String a, String b) {
		final String[] left = a.split("[.-]");
		final String[] right = b.split("[.-]");
		for (int i = 0; i < Math.max(left.length, right.length); i++) {
			final String l = i < left.length ? left[i] : "0";
			final String r = i < right.length ? right[i] : "0";
			final int result = l.matches("\\d+") && r.matches("\\d+") ? Long.compare(Long.parseLong(l), Long.parseLong(r)) : l.compareTo(r);
			if (result != 0) {
				return result;
			}
		}
		return 0;
	}

	public static void main(String[] args) throws IOException {
		final UpdateCheckServer server = new UpdateCheckServer(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("update check on http://127.0.0.1:" + server.getPort() + "/update-check");
	}
}
