/*
 * Output sink that drops all output and error text and reports the QUIET status.
 */
package norterex;

final class NullOutputSink implements OutputSink {
  public OutputHandler getStatus() {
    return OutputHandler.QUIET;
  }

  public void appendOutput(String data) {
  }

  public void appendError(String errorOutput) {
  }
}
