/*
 * Adapts the application's cancellation checker to the library's cancel hook: each check throws
 * CancelledException once the monitor reports cancellation.
 */
package norterex;

import org.tmatesoft.hg.util.CancelSupport;
import org.tmatesoft.hg.util.CancelledException;

class CancelCheck implements CancelSupport {
  CancelCheck ( FileContentCommand fileContentCommand, CancellationChecker monitor ) {
    owner = fileContentCommand;
    this.monitor = monitor;
  }
  final CancellationChecker monitor;
  final FileContentCommand owner;

  public void checkCancelled() throws CancelledException {
    if ( monitor.isCancelled() ) {
      throw new CancelledException();
    }
  }
}
