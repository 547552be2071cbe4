/*
 * Identity and naming of a path in a local repository. Equality requires the same concrete class,
 * repository and path.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/** A path within the state of a repository. */
public abstract class RevisionRef implements RepositoryEntry2 {
  private final LocalRepository repository;
  private final FilePath path;

  protected RevisionRef(@NotNull LocalRepository repository, @NotNull FilePath path) {
    this.repository = repository;
    this.path = path;
  }

  @NotNull
  public final FilePath getPath() {
    return path;
  }

  @NotNull
  public final Location getLocation() {
    return repository;
  }

  @NotNull
  public final File getFile() {
    return repository.resolve(path);
  }

  @NotNull
  public final String getName() {
    // The root path has no name of its own, so the repository's display name is used for it.
    return path.isRoot() ? repository.getDisplayName() : path.getName();
  }

  @NotNull
  public final String getLabel() {
    return path.isRoot() ? repository.getDisplayName() : FilePaths.toDisplayPath(path);
  }

  @Override
  public boolean equals(Object o) {
    // Comparing exact classes keeps two different subclasses with the same repository and path
    // unequal; hashCode uses only repository and path, which stays consistent with this.
    return o != null && o.getClass() == getClass() && repository.equals(((RevisionRef)o).repository) && path.equals(((RevisionRef)o).path);
  }

  @Override
  public int hashCode() {
    return repository.hashCode() * 31 + path.hashCode();
  }

  @Override
  public String toString() {
    return repository.getDirectory() + ":" + path;
  }
}
