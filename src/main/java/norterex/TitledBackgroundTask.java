/*
 * Base for background tasks that run under a readable name: execute submits run to the factory,
 * and run renames the worker thread to the task's name while perform does the work.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A background task known by a title and a description; it runs on the client's executor under that name. */
public abstract class TitledBackgroundTask implements BackgroundTask {
  @NotNull
  private final ClientFactory factory;

  protected TitledBackgroundTask(@NotNull ClientFactory factory) {
    this.factory = factory;
  }

  protected abstract String getTitle();

  @Nullable
  protected String getDescription() {
    return null;
  }

  @Override
  public String getName() {
    final String description = getDescription();
    // E.g. title "Fetch" with description "origin" gives "Fetch: origin"; without a description
    // just "Fetch".
    return description != null ? getTitle() + ": " + description : getTitle();
  }

  public final void execute() {
    factory.submit(() -> run(CancellationChecker.NONE));
  }

  @Override
  public void run(@NotNull CancellationChecker checker) {
    final Thread thread = Thread.currentThread();
    final String previousName = thread.getName();
    thread.setName(getName());
    try {
      perform(checker);
    }
    finally {
      // Restores the previous name even when perform throws, so a reused thread does not keep this
      // task's name.
      thread.setName(previousName);
    }
  }

  protected void perform(@NotNull CancellationChecker checker) {
  }
}
