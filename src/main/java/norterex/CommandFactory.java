/*
 * Runs a command against a target and returns an ActionListener; it shares the sg.command logger.
 */
package norterex;

public interface CommandFactory<T> {
  Logger2 COMMAND = LoggerFactory.getLogger("sg.command");

  ActionListener runCommand(T target, FailureHandler commandResults, CancellationChecker manager, OwnerWindow winMgr) throws AppException;
}
