package norterex;

public interface CommandFactory {
  Logger2 COMMAND = LoggerFactory.getLogger("sg.command");

  ActionListener runCommand(Object target, FailureHandler commandResults, CancellationChecker manager, OwnerWindow winMgr) throws AppException;
}
