package norterex;

import org.eclipse.jgit.events.RefsChangedEvent;
import org.jetbrains.annotations.NotNull;

/** Tells the listeners of a repository that its refs have changed. */
final class RepositoryNotifier {
  private RepositoryNotifier() {
  }

  static void fireChanged(@NotNull Repository4 repository) {
    repository.getJGitRepository().fireEvent(new RefsChangedEvent());
  }
}
