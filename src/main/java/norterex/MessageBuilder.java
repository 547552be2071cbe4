package norterex;

import org.jetbrains.annotations.NotNull;

/** Builds the status text of a submodule initialization, led by the action's label. */
public final class MessageBuilder {
  @NotNull
  public String build(@NotNull SubmoduleDetail submodule, @NotNull FilterTarget target, @NotNull Formatter ref) {
    return ref.format(ActionIds.submoduleInit) + " '" + submodule.getName() + "' from " + target.getRemote().getUri().getDisplayName();
  }
}
