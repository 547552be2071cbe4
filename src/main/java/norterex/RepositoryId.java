/*
 * Value type for a GitHub repository, made of owner and name, with equality on both parts and
 * owner/name text and path forms.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RepositoryId {
  private final String owner;
  private final String name;

  public RepositoryId(@NotNull String owner, @NotNull String name) {
    this.owner=owner;
    this.name=name;
  }

  @Override
  public String toString() {
    return owner + "/" + name;
  }

  @Override
  public boolean equals(@Nullable Object obj) {
    // Requires the exact class, so an instance of a subclass never equals a RepositoryId.
    if (obj == null || obj.getClass() != RepositoryId.class) {
      return false;
    }
    RepositoryId other=(RepositoryId)obj;
    return owner.equals(other.owner) && name.equals(other.name);
  }

  @Override
  public int hashCode() {
    // XOR is symmetric, so owner a with name b hashes like owner b with name a; equals still tells
    // the two apart.
    return name.hashCode() ^ owner.hashCode();
  }

  @NotNull
  public String getOwner() {
    return this.owner;
  }

  @NotNull
  public String getName() {
    return this.name;
  }

  @NotNull
  public FilePath getPath() {
    return FilePath.of(owner, name);
  }

  @NotNull
  public FilePath toTreePath() {
    FilePath repoPath=FilePath.fromString(owner + "/" + name);
    if (repoPath == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    }
    return repoPath;
  }

  public String getFullName() {
    return owner + "/" + name;
  }
}
