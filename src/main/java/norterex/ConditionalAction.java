package norterex;

import org.jetbrains.annotations.NotNull;

/** A choice that a merge into the current branch offers: its name, and whether it may be taken. */
class ConditionalAction {
  @NotNull
  private final FastForwardActions owner;
  @NotNull
  private final String name;
  private final boolean enabled;

  ConditionalAction(@NotNull FastForwardActions owner, @NotNull String name, boolean enabled) {
    this.owner = owner;
    this.name = name;
    this.enabled = enabled;
  }

  @NotNull
  String getName() {
    return name;
  }

  protected boolean isEnabled() {
    return enabled;
  }
}
