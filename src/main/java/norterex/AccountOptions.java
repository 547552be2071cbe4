/*
 * Holds proxy settings and picks a proxy for each URL. No proxy is used when the settings are
 * disabled, no host is set, the URL uses the file protocol, or the URL's host matches a no-proxy
 * entry; otherwise an HTTP proxy at the stored host and port is used. Settings are kept under
 * fixed keys, with the port stored as text. Every method synchronizes on the instance.
 */
package norterex;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AccountOptions implements Persistable {

    private boolean enabled;
    private String host;
    private int port = 8080;
    private String user;
    private final List<String> noProxyHosts = new ArrayList<>();

    @NotNull
    public synchronized Proxy getProxy(@NotNull URL url) {
        if (!enabled || host == null || "file".equals(url.getProtocol())) {
            return Proxy.NO_PROXY;
        }
        final String urlHost = url.getHost().toLowerCase();
        for (final String noProxyHost : noProxyHosts) {
            final String pattern = noProxyHost.toLowerCase();
            // Matching ignores case. "example.org" matches only that host, ".example.org" matches
            // any host ending with it, and "*.example.org" is cut to ".example.org" and matched
            // the same way.
            if (urlHost.equals(pattern) || pattern.startsWith(".") && urlHost.endsWith(pattern) || pattern.startsWith("*.") && urlHost.endsWith(pattern.substring(1))) {
                return Proxy.NO_PROXY;
            }
        }
        // createUnresolved leaves the name lookup to the connection that uses the proxy.
        return new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(host, port));
    }

    @Nullable
    public synchronized String getProxyUser() {
        // The user is returned only while the proxy is enabled.
        return enabled ? user : null;
    }

    @Override
    public synchronized void writeSettings(@NotNull SettingsWriter writer) {
        writer.writeBoolean("enabled", enabled);
        writer.writeString("host", host);
        writer.writeString("port", String.valueOf(port));
        writer.writeString("user", user);
        writer.writeStrings("noProxyHosts", noProxyHosts);
    }

    @Override
    public synchronized void readSettings(@NotNull SettingsReader reader) throws SettingsException {
        enabled = reader.readBoolean("enabled", enabled);
        host = Strings.trimToNull(reader.readString("host", host));
        try {
            // A port that is not a number fails the whole read with SettingsException, and the
            // fields read before it keep their new values.
            port = Integer.parseInt(reader.readString("port", String.valueOf(port)));
        } catch (NumberFormatException e) {
            throw new SettingsException("invalid proxy port", e);
        }
        user = Strings.trimToNull(reader.readString("user", user));
        // Cleared first, so the stored entries replace the list instead of being added to it.
        noProxyHosts.clear();
        reader.readStrings("noProxyHosts", noProxyHosts);
    }
}
