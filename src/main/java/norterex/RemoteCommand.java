/*
 * A session command that adds nothing to its base class but a public constructor.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class RemoteCommand extends SessionCommand {
  public RemoteCommand(@NotNull AppConstants session) {
    super(session);
  }
}
