/*
 * Bundles the stdout and stderr buffers and the stdin stream for one git process run, as
 * hashObject uses it; each getter returns the same object it was given at construction on every
 * call.
 */
package norterex;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.jetbrains.annotations.Nullable;

class ProcessStreams2 implements ProcessStreams {

  final ByteArrayOutputStream stdout;
  final ByteArrayOutputStream stderr;
  final InputStream stdin;

  final HashObjectOperation owner;

  ProcessStreams2(HashObjectOperation owner, ByteArrayOutputStream out, ByteArrayOutputStream err, InputStream inputStream) {
    this.owner = owner;
    this.stdout = out;
    this.stderr = err;
    this.stdin = inputStream;
  }

  @Override
  @Nullable
  public OutputStream getStdout() {
    return stdout;
  }

  @Override
  @Nullable
  public OutputStream getStderr() {
    return stderr;
  }

  @Override
  @Nullable
  public InputStream getStdin() {
    return stdin;
  }
}
