/*
 * Immutable value holding a proxy host and port plus an optional user name and password, each
 * returned exactly as given to the constructor, with no checks.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ProxySettings {

    private final String host;
    private final int port;
    private final String userName;
    private final String password;

    public ProxySettings(@NotNull String host, int port, @Nullable String userName, @Nullable String password) {
        this.host = host;
        this.port = port;
        this.userName = userName;
        this.password = password;
    }

    @NotNull
    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    @Nullable
    public String getUserName() {
        return userName;
    }

    @Nullable
    public String getPassword() {
        return password;
    }
}
