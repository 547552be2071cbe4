/*
 * Maps hg4j runtime exceptions to an AppException for the caller to throw. The exception is
 * HgInvalidStateException, which is thrown here at once, wrapped in a RuntimeException.
 */
package norterex;

import org.tmatesoft.hg.repo.HgInvalidStateException;
import org.tmatesoft.hg.repo.HgRuntimeException;

public class HgExceptionConverter
{
  public static AppException wrap(HgRuntimeException exception)
  {
    if ((exception instanceof HgInvalidStateException)) {
      throw new RuntimeException(exception);
    }
    return new AppException(exception);
  }
}
