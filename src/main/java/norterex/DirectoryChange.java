/*
 * Holds one directory of a refreshed working tree as fixed values: its path, its repository path,
 * an alternate path, its status, its modification state and the repository handle. The identity
 * path also serves as its path, its name source and its non-original display path. Methods taking
 * an original flag switch to the alternate path or to the handle's alternate repository.
 * sameDirectory compares two instances field by field.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** A directory of a refreshed working tree with its status and whether changes lie in or below it. */
public final class DirectoryChange implements DirectoryChangeItem {
  private final FilePath identity;
  private final FilePath repositoryPath;
  private final FilePath alternateRef;
  private final RepositoryHandle context;
  private final FileStatus3 status;
  private final ModificationState modified;

  public DirectoryChange(@NotNull FilePath identity, @NotNull FilePath repositoryPath, @NotNull FilePath alternateRef,
                         @NotNull RepositoryHandle context, @NotNull FileStatus3 status, @NotNull ModificationState modified) {
    this.identity = identity;
    this.repositoryPath = repositoryPath;
    this.alternateRef = alternateRef;
    this.context = context;
    this.status = status;
    this.modified = modified;
  }

  /**
   * All path, status and modification fields must match; compareContext decides whether the
   * handles must be equal or only need to share a root path.
   */
  public static boolean sameDirectory(@NotNull DirectoryChange dir1, @NotNull DirectoryChange dir2, boolean compareContext) {
    return dir1.identity.equals(dir2.identity)
           && dir1.repositoryPath.equals(dir2.repositoryPath)
           && dir1.alternateRef.equals(dir2.alternateRef)
           && dir1.status == dir2.status
           && dir1.modified == dir2.modified
           && (compareContext ? Objects.equal(dir1.context, dir2.context) : Objects.equal(dir1.context.getRootPath(), dir2.context.getRootPath()));
  }

  @NotNull
  public FilePath getIdentity() {
    return identity;
  }

  @NotNull
  public FilePath getPath() {
    return identity;
  }

  @NotNull
  public String getName() {
    return identity.getName();
  }

  @NotNull
  public FilePath getRepositoryPath() {
    return repositoryPath;
  }

  @NotNull
  public FilePath getAlternateRef() {
    return alternateRef;
  }

  /**
   * original selects the alternate path, otherwise the identity path.
   */
  @NotNull
  public FilePath getDisplayPath(boolean original) {
    return original ? alternateRef : identity;
  }

  @NotNull
  public FileStatus3 getStatus() {
    return status;
  }

  @NotNull
  public FileStatus3 getDirectoryStatus() {
    return status;
  }

  public boolean isTracked() {
    return status == FileStatus3.TRACKED;
  }

  @NotNull
  public ModificationState getModifiedState() {
    return modified;
  }

  @NotNull
  public RevisionRef getRevision(boolean index) {
    return getRoot(index);
  }

  /**
   * Builds a new handle on each call, pairing the repository chosen by original with the
   * repository path; getRevision and getEntry rest on the same choice.
   */
  @NotNull
  public StateHandle getRoot(boolean original) {
    return new StateHandle(getRepository(original), repositoryPath);
  }

  @NotNull
  public RepositoryEntry2 getEntry(boolean original) {
    return new RepositoryFile(getRepository(original), repositoryPath);
  }

  @NotNull
  public RepositoryHandle getContext() {
    return context;
  }

  public LocalRepository getRepository() {
    return (LocalRepository)context.getRepository();
  }

  public LocalRepository getRepository(boolean original) {
    final RepositoryHandle alternate = context.getAlternate();
    // Falls back to the directory's own repository when original is false or the handle has no
    // alternate; both branches cast the repository to LocalRepository.
    return original && alternate != null ? (LocalRepository)alternate.getRepository() : getRepository();
  }

  @Override
  public String toString() {
    return "Directory " + identity + " (" + status + ", " + modified + ")";
  }
}
