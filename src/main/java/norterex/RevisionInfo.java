package norterex;

import org.jetbrains.annotations.Nullable;

// The revision of a working tree that comes from a Subversion repository (git-svn).
final class RevisionInfo {

  @Nullable
  private final Long revisionNumber;

  RevisionInfo(@Nullable Long revisionNumber) {
    this.revisionNumber = revisionNumber;
  }

  @Nullable
  Long getRevisionNumber() {
    return revisionNumber;
  }
}
