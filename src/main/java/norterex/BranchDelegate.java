/*
 * Command registry whose default methods all funnel into its two primitives: provider-plus-info
 * calls go to register, and handlers or factories go to setFactory.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface BranchDelegate extends CommandRegistry {
  default void runHandler(@NotNull RepositoryHandler handler) {
    setFactory(handler);
  }

  default void runOperation(@NotNull CommandProvider operation, @NotNull TaskInfo info) {
    register(operation, info);
  }

  default void execute(@NotNull CommandProvider operation, @NotNull TaskInfo info) {
    register(operation, info);
  }

  default void schedule(@NotNull CommandProvider operation, @NotNull TaskInfo info) {
    register(operation, info);
  }

  default void schedule(@NotNull CommandFactory factory) {
    setFactory(factory);
  }

  /**
   * The task is wrapped in a command that ignores the failure handler and cancellation checker,
   * runs the task, and returns null.
   */
  default void submit(@NotNull Task task) {
    accept((failureHandler, cancellationChecker) -> {
      task.run();
      return null;
    });
  }
}
