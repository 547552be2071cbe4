package norterex;

import org.jetbrains.annotations.NotNull;

// a command that works on an open Mercurial session
public abstract class SessionCommand {
  private final AppConstants session;

  protected SessionCommand(@NotNull AppConstants session) {
    this.session = session;
  }

  @NotNull
  protected final AppConstants getSession() {
    return session;
  }
}
