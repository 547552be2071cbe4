/*
 * Lists its supported commands and executes one against a registry, reporting output and per-entry
 * results through callbacks.
 */
package norterex;

import java.util.Set;

public interface CommandProvider<T> {
  Logger2 COMMAND = LoggerFactory.getLogger("sg.command");

  Set getCommands();

  ActionListener execute(T registry, OutputSink parameter, CommandCallback sink, FailureHandler commandResults, CancellationChecker manager) throws AppException;
}
