package norterex;

import org.jetbrains.annotations.NotNull;

/** What a project tab page runs its commands with. */
public interface PageContext {
  interface Runner {
    void run(@NotNull CommandProvider command, @NotNull TaskInfo info);
  }

  @NotNull
  Runner getRunner();
}
