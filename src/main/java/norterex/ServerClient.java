/*
 * Line-based client for a server on a loopback port: sendRequest writes a type id, each argument
 * escaped, and an empty line, then reads reply lines up to an empty line or end of stream.
 * writeLine enforces one-byte characters and no newline; pipe copies one stream to another until
 * it ends.
 */
package norterex;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ServerClient
{
  private static final Logger2 log = LoggerFactory.getLogger("norterex.server");

  /**
   * Reader, output stream and socket are closed in reverse order of opening by nested finally
   * blocks, even when writing or reading throws. With no arguments only the type id and the empty
   * terminator are sent.
   */
  public static List sendRequest(int port, String typeId, String ... args) throws IOException  {
    Socket socket = connect(port);
    try {
      OutputStream out = socket.getOutputStream();
      try {
        writeLine(typeId, out);
        for (String arg : args) {
          writeLine(Escaper.escape(arg, false), out);
        }
        writeLine("", out);
        out.flush();
        BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
        try {
          List result = new ArrayList();
          String cur = reader.readLine();
          // An empty line ends the reply, so a reply line can never itself be empty.
          while (cur != null && !"".equals(cur)) {
            result.add(cur);
            cur = reader.readLine();
          }
          return result;
        }
        finally {
          ContentComparator.closeQuietly(reader);
        }
      }
      finally {
        ContentComparator.closeQuietly(out);
      }
    }
    finally {
      ContentComparator.closeQuietly(socket);
    }
  }

  public static Socket connect(int port) throws IOException  {
    Socket socket = new Socket("127.0.0.1", port);
    return socket;
  }

  public static void writeLine(String line, OutputStream out) throws IOException  {
    Assertions.check(!Strings.contains(line, '\n'));
    log.info("sending string " + line);
    for (int i = 0; i < line.length(); i++) {
      char c = line.charAt(i);
      // Each char must fit in 8 bits and is written as one byte, so only characters up to U+00FF
      // pass; for example 'é' (0xE9) is sent, while '€' fails the check.
      Assertions.check(((c & 255) == c));
      out.write(c);
    }
    out.write('\n');
  }

  public static void pipe(@NotNull InputStream src, @NotNull OutputStream dst) throws IOException  {
    byte[] buf = new byte[1024];
    for (;;) {
      int available = src.available();
      // With more than one byte ready it reads up to 1024 at once; otherwise it blocks on a single
      // read, which also reports end of stream as -1. Each write is flushed at once.
      if (available > 1) {
        int count = src.read(buf, 0, Math.min(available, buf.length));
        dst.write(buf, 0, count);
        dst.flush();
      }
      else {
        int b = src.read();
        if (b == -1) {
          break;
        }
        dst.write(b);
        dst.flush();
      }
    }
  }

}
