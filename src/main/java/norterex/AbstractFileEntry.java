/*
 * Holds the immutable path data shared by repository status entries: an identity path, a reference
 * path (otherRef), an alternate path and the repository handle they belong to. The constructor
 * collapses equal paths onto one shared instance. sameEntry compares two entries field by field so
 * a caller can tell whether a rescanned entry still describes the same file. toState turns an
 * entry into a StateHandle, choosing the repository and relative path by whether the entry is the
 * repository root itself.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

abstract class AbstractFileEntry implements StatusItem {

  /** Returns if entry1 and entry2 describe the same file. */
  static boolean sameEntry(AbstractFileEntry entry1, AbstractFileEntry entry2, boolean compareContext) {
    if (!Objects.equal(entry1.identity, entry2.identity)) {
      return false;
    }
    if (!Objects.equal(entry1.otherRef, entry2.otherRef)) {
      return false;
    }
    if (!Objects.equal(entry1.alternateRef, entry2.alternateRef)) {
      return false;
    }


    if (compareContext) {
      if (!Objects.equal(entry1.getContext(), entry2.getContext())) {
        return false;
      }
    } else {
      if (!Objects.equal(entry1.getContext().getRootPath(), entry2.getContext().getRootPath())) {
        return false;
      }
    }


    return true;
  }

  private final FilePath identity;
  private final String path;


  private final FilePath alternateRef;

  private final RepositoryHandle context;

  /**
   * Equal but distinct path objects are replaced by one instance, and the order of the checks
   * matters. If all three are equal, the first two checks point otherRef and alternateRef at
   * identity, and the third check then keeps alternateRef on that same object.
   */
  protected AbstractFileEntry(@NotNull FilePath identity, @NotNull FilePath otherRef,
    @NotNull FilePath alternateRef, @NotNull RepositoryHandle context) {
    if (identity.equals(otherRef)) {
      // share equal path instances
      otherRef = identity;
    }
    if (identity.equals(alternateRef)) {
      alternateRef = identity;
    }
    if (otherRef.equals(alternateRef)) {
      alternateRef = otherRef;
    }

    this.otherRef = otherRef;
    this.identity = identity;
    // The string form of identity is computed once here and returned by getPath.
    this.path = identity.getPath();
    this.alternateRef = alternateRef;
    this.context = context;
  }

  @Override
  @NotNull
  public final FilePath getIdentity() {
    return this.identity;
  }

  @Override
  @NotNull
  public final String getPath() {
    return path;
  }

  @Override
  @NotNull
  public final FilePath getAlternateRef() {
    return alternateRef;
  }

  @Override
  @NotNull
  public final String getIdentityPath() {
    // Despite the name, this returns the path of otherRef, not of identity.
    return otherRef.getPath();
  }

  @Override
  @NotNull
  public final FilePath getDisplayPath(boolean original) {
    // original true selects the alternate path; false selects the identity path.
    return original ? this.alternateRef : this.identity;
  }

  public final StateHandle toState(boolean original) {
    // Taken when the entry is the root of its own repository. With original set and an alternate
    // handle present, the state is otherRef in the alternate's repository; otherwise it is the
    // empty path of this context's repository.
    if (context.getRootPath().equals(identity)) {
      // own repository entry
      final RepositoryHandle alternate = getContext().getAlternate();
      if (original && alternate != null) {
        return new StateHandle((LocalRepository) alternate.getRepository(), otherRef);
      } else {
        return new StateHandle((LocalRepository) getContext().getRepository(), FilePath.EMPTY);
      }
    } else {
      // For any non-root entry, the state is otherRef within the context's repository.
      return new StateHandle((LocalRepository) getContext().getRepository(), otherRef);
    }
  }

  @Override
  @NotNull
  public final RevisionRef getRevision(boolean index) {
    // The index flag is passed on as the original flag of toState.
    return toState(index);
  }

  @Override
  @NotNull
  public final RepositoryHandle getContext() {
    return context;
  }

  @Override
  public final LocalRepository getRepository() {
    return (LocalRepository) this.context.getRepository();
  }

  private final FilePath otherRef;
}
