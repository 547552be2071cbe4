/*
 * Declares a session command that adds nothing beyond its base class.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class ConfigCommand extends SessionCommand {
  public ConfigCommand(@NotNull AppConstants session) {
    super(session);
  }
}
