/*
 * Describes what a window's actions can reach: the owner window, a runner for background work, a
 * callback, a message sink, and the current repository item with history, remote, ref and snapshot
 * data. Many defaults are plain aliases that return the same object as getOwner, getRunner or
 * getRepositoryItem, so an implementer supplies only the abstract getters. The nested Runner maps
 * every execute, run, enqueue and schedule overload onto accept, setFactory or register of its
 * parent interface.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** What the actions of a window apply to, such as its current selection; actions register with it to follow its changes. */
public interface ActionContext extends ActionTarget {
  /** Runs the operations of a window in the background. */
  interface Runner extends CommandRegistry {
    default void execute(@NotNull Operation operation) {
      accept(operation);
    }

    default void execute(@NotNull CommitListSource<CommandFactoryProvider> source) {
      // Wraps the source in a factory taking the same four arguments. A null result from the
      // source gives a null command; otherwise the result's apply method becomes the command.
      setFactory((CommandFactory<CommandFactoryProvider>) (provider, failureHandler, cancellationChecker, owner) -> {
        final OperationResult result = source.run(provider, failureHandler, cancellationChecker, owner);
        return result != null ? result::apply : null;
      });
    }

    default void execute(@NotNull CommandFactory factory) {
      setFactory(factory);
    }

    default void execute(@NotNull CommandProvider operation, @NotNull TaskInfo info) {
      register(operation, info);
    }

    default void run(@NotNull CommandProvider operation, @NotNull TaskInfo info) {
      register(operation, info);
    }

    default void executeTracked(@NotNull CommandProvider operation, @NotNull TaskInfo info) {
      register(operation, info);
    }

    default void enqueue(@NotNull CommandProvider operation, @NotNull TaskInfo info) {
      register(operation, info);
    }

    /**
     * Takes the same path as execute with a source: the source is wrapped into a factory and
     * handed to setFactory.
     */
    default void schedule(@NotNull CommitListSource<CommandFactoryProvider> source) {
      execute(source);
    }

    default void schedule(@NotNull CommandFactory factory) {
      setFactory(factory);
    }
  }

  void register(@NotNull ContentComponent action);

  /**
   * Alias of register; both store the action so it follows this context.
   */
  default void addListener(@NotNull ContentComponent action) {
    register(action);
  }

  @NotNull
  OwnerWindow getOwner();

  @NotNull
  default OwnerWindow getOwnerWindow() {
    return getOwner();
  }

  @NotNull
  default OwnerWindow getParentWindow() {
    return getOwner();
  }

  @NotNull
  default OwnerWindow getWindow() {
    return getOwner();
  }

  @NotNull
  Runner getRunner();

  @NotNull
  default Runner getExecutor() {
    return getRunner();
  }

  @NotNull
  default Runner getOperationQueue() {
    return getRunner();
  }

  @NotNull
  default Runner getCommandRunner() {
    return getRunner();
  }

  @NotNull
  Callback getCallback();

  void showMessage(@NotNull String message);

  @Nullable
  RepositoryItem getRepositoryItem();

  @Nullable
  default RepositoryItem getBranchSelection() {
    return getRepositoryItem();
  }

  @Nullable
  default RepositoryItem getRepoState() {
    return getRepositoryItem();
  }

  /**
   * Unlike getRepositoryItem, this passes the item through Assertions.notNull, so it is meant for
   * callers that rely on an item being selected.
   */
  @NotNull
  default RepositoryItem getSelectedBranch() {
    return Assertions.notNull(getRepositoryItem());
  }

  @NotNull
  default RepositoryItem getCommitRepoState() {
    return getSelectedBranch();
  }

  @NotNull
  HistorySelection getHistorySelection();

  @Nullable
  RepositoryPanel getRepositoryPanel();

  @NotNull
  RemoteModel getRemoteModel();

  @NotNull
  RefSelection getRefSelection();

  @NotNull
  RepositorySnapshot getSnapshot();

  @NotNull
  Set getRepositories();
}
