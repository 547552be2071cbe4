package norterex;

import java.util.Set;

public interface CommandProvider {
  Logger2 COMMAND = LoggerFactory.getLogger("sg.command");

  Set getCommands();

  ActionListener execute(Object registry, OutputSink parameter, CommandCallback sink, FailureHandler commandResults, CancellationChecker manager) throws AppException;
}
