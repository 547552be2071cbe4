package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** Whether any of the repositories has branches or tags that can be pushed. */
final class PushCheck {
  private boolean branches;
  private boolean tags;

  PushCheck(@NotNull Set repositories) {
    for (Object repository : repositories) {
      if (!(repository instanceof RepositoryInfo)) {
        continue;
      }
      final BranchSet refs = BranchSet.of((RepositoryInfo) repository);
      branches |= !refs.getBranches().isEmpty();
      tags |= !refs.getTags().isEmpty();
    }
  }

  boolean hasBranches() {
    return branches;
  }

  boolean hasTags() {
    return tags;
  }
}
