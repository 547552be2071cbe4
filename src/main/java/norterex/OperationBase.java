/*
 * Base for operations that run doExecute with the callback's flags and turn failures into results.
 * A CancelledException2 is logged at debug and trace level and yields null, while any other
 * AppException is logged as an error and yields an ErrorResult that later shows it.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public abstract class OperationBase
  implements Operation
{
  public static final Logger2 LOG = LoggerFactory.createLogger("sg.command");
  private final Callback context;

  protected abstract ActionListener doExecute(FailureHandler paramProgressMonitor, CancellationChecker paramInterruptor, OwnerWindow paramMenuFlags)
    throws AppException;

  protected OperationBase(Callback context)
  {
    if (context == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }

    this.context = context;
  }

  public final ActionListener execute(@NotNull FailureHandler monitor, @NotNull CancellationChecker interruptor)
  {
    if (monitor == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }

    if (interruptor == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    }

    try
    {
      // Flags are read from the callback on each execution, not stored at construction.
      return doExecute(monitor, interruptor, this.context.getFlags());
    }
    catch (CancelledException2 e) {
      LOG.debug("Operation cancelled.");
      LOG.trace(e.getMessage(), e);
      return null;
    }
    catch (AppException e) {
      LOG.error(e.getMessage(), e);
      return new ErrorResult(this, e);
    }
  }
}
