/*
 * Unchecked exception that only wraps the cause passed to its constructor.
 */
package norterex;

public class CancelledWrapperException
  extends RuntimeException
{
  public CancelledWrapperException(Throwable cause)
  {
    super(cause);
  }
}
