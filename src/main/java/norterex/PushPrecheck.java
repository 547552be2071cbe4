/*
 * Checks each repository in turn and stops at the first one that has no remote or no checked-out
 * branch. In that case it shows a warning dialog and returns false. An empty set passes, returning
 * true.
 */
package norterex;

import java.util.Set;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/** Checks before a push that every repository has a remote to push to and a checked-out branch. */
final class PushPrecheck {
  private PushPrecheck() {
  }

  static boolean check(@NotNull Set repositories, @NotNull Shell shell, @NotNull OwnerWindow owner) {
    for (Object repository : repositories) {
      // Every element must be a RepositoryInfo; any other element makes the cast throw.
      final RepositoryInfo info = (RepositoryInfo) repository;
      final String name = info.getFile().getName();
      if (info.getRemotes().isEmpty()) {
        Dialogs.showWarning(shell, "The repository " + name + " has no remote repository to push to.",
                            "Add a remote repository first.", false, owner);
        return false;
      }
      if (info.getHead() == null) {
        Dialogs.showWarning(shell, "The repository " + name + " has no checked-out branch.",
                            "Check out the branch to push first.", false, owner);
        return false;
      }
    }
    return true;
  }
}
