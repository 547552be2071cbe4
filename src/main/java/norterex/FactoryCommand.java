/*
 * Operation that hands its work to a CommandFactory, running the factory on the stored subject
 * when the base class executes it.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class FactoryCommand extends OperationBase {
  private final CommandFactory factory;
  private final Object subject;

  public FactoryCommand(@NotNull CommandFactory factory0, Object subject0, @NotNull Callback callback0) {
    super(callback0);

    factory = factory0;
    subject = subject0;
  }

  @Override
  protected ActionListener doExecute(@NotNull FailureHandler commandResults, @NotNull CancellationChecker manager, @NotNull OwnerWindow winMgr) throws AppException {
    // Passes the failure handler, cancellation checker and owner window through unchanged; the
    // factory's listener becomes the result.
    return factory.runCommand(subject, commandResults, manager, winMgr);
  }
}
