/*
 * Lets a second launch hand its request to the running instance over a loopback socket. The
 * running instance creates the server socket on a free port and writes that port to the "port"
 * file under the settings root. start() then accepts connections on a daemon thread and serves
 * each one through the scheduler. A request is a type line followed by escaped argument lines,
 * ended by an empty line. The reply is escaped lines, also ended by an empty line. send() reads
 * the port file, sends the request, and counts it as delivered when the reply contains "ok".
 */
package norterex;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CommandServer {

    private static final Logger2 LOG = LoggerFactory.getLogger("norterex.server");

    private CommandServer() {
    }

    @NotNull
    public static File getLockFile(@NotNull AppPaths appPaths) {
        return new File(appPaths.getSettingsRoot(), "norterex.lock");
    }

    @NotNull
    private static File getPortFile(@NotNull AppPaths appPaths) {
        return new File(appPaths.getSettingsRoot(), "port");
    }

    @Nullable
    public static ServerSocket createServerSocket(@NotNull AppPaths appPaths) {
        try {
            // Port 0 lets the system pick a free port, and binding to the loopback address takes
            // connections only from this host. 50 is the backlog of pending connections.
            final ServerSocket socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            final File portFile = getPortFile(appPaths);
            // The port is written as decimal text, which send() reads back, trims and parses.
            Files.write(portFile.toPath(), String.valueOf(socket.getLocalPort()).getBytes(StandardCharsets.ISO_8859_1));
            // deleteOnExit removes the file only when the JVM ends normally.
            portFile.deleteOnExit();
            return socket;
        } catch (IOException e) {
            LOG.error("could not create the command server socket", e);
            return null;
        }
    }

    public static boolean sendToRunningInstance(@Nullable String pathOrUrl, @NotNull AppPaths appPaths, @NotNull OpenTarget target) {
        // A null path is sent as an empty argument, which CommandServerHandler turns back into
        // null.
        return send(appPaths, target.name(), pathOrUrl != null ? pathOrUrl : "");
    }

    public static void requestExit(@NotNull AppPaths appPaths) {
        send(appPaths, "exit");
    }

    private static boolean send(@NotNull AppPaths appPaths, @NotNull String typeId, String... args) {
        try {
            // A missing port file or non-numeric content is caught below, so the result is false
            // and no exception is thrown.
            final int port = Integer.parseInt(new String(Files.readAllBytes(getPortFile(appPaths).toPath()), StandardCharsets.ISO_8859_1).trim());
            final List result = ServerClient.sendRequest(port, typeId, args);
            // The request counts as successful only if some reply line equals "ok".
            return result.contains("ok");
        } catch (IOException | NumberFormatException e) {
            LOG.info("could not reach a running instance: " + e.getMessage());
            return false;
        }
    }

    public static void start(@NotNull ServerSocket socket, @NotNull CommandServerHandler handler, @NotNull ClientFactory scheduler) {
        final Thread thread = new Thread(() -> {
            // The loop ends once the socket is closed. accept() then throws, and the error is
            // logged only while the socket is still open.
            while (!socket.isClosed()) {
                try {
                    final Socket client = socket.accept();
                    // Each connection is served on the scheduler, so a slow client doesn't hold up
                    // the next accept().
                    scheduler.submit(() -> serve(client, handler));
                } catch (IOException e) {
                    if (!socket.isClosed()) {
                        LOG.error("command server failed", e);
                    }
                }
            }
        }, "norterex-command-server");
        // As a daemon thread, the listener doesn't keep the JVM alive on its own.
        thread.setDaemon(true);
        thread.start();
    }

    private static void serve(@NotNull Socket client, @NotNull CommandServerHandler handler) {
        try {
            final BufferedReader reader = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.ISO_8859_1));
            final String typeId = reader.readLine();
            final List<String> args = new ArrayList<>();
            // Arguments are read up to the first empty line or the end of the stream, and each one
            // is unescaped.
            for (String line = reader.readLine(); line != null && !line.isEmpty(); line = reader.readLine()) {
                args.add(Escaper.unescape(line));
            }
            // A connection that closes before sending a type line gets an empty reply, with only
            // the terminating empty line.
            final List<String> response = typeId != null ? handler.handle(typeId, args) : new ArrayList<>();
            final OutputStream output = client.getOutputStream();
            for (String line : response) {
                ServerClient.writeLine(Escaper.escape(line, false), output);
            }
            // An empty line ends the reply, the same terminator the reader above expects after the
            // arguments.
            ServerClient.writeLine("", output);
            output.flush();
        } catch (IOException | RuntimeException e) {
            LOG.error("could not serve command request", e);
        } finally {
            // The client socket is closed on every path, including after a failed read or a
            // handler exception.
            ContentComparator.closeQuietly(client);
        }
    }
}
