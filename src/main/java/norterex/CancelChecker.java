/*
 * Adapts a CancellationChecker to hg4j's CancelSupport: each checkCancelled poll throws
 * CancelledException once isCancelled reports true.
 */
package norterex;

import org.tmatesoft.hg.util.CancelSupport;
import org.tmatesoft.hg.util.CancelledException;

public class CancelChecker
  implements CancelSupport
{
  private final CancellationChecker canceller;

  public CancelChecker(CancellationChecker canceller)
  {
    this.canceller = canceller;
  }

  public void checkCancelled() throws CancelledException {
    if (canceller.isCancelled())
      throw new CancelledException();
  }
}
