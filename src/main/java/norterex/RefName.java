/*
 * The one name string serves as the id, the path, and the basis of equality and hash. resolve
 * returns the shared HEAD constant for "HEAD", accepts other names only if JGit's
 * Repository.isValidRefName allows them, and otherwise throws RefResolveException. ofPattern skips
 * that check. getShortName and toRef convert through JGit.
 */
package norterex;

import org.eclipse.jgit.lib.ObjectIdRef;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.NotNull;

/** The full name of a ref as the repository stores it, e.g. refs/heads/master. */
public final class RefName implements IdProvider {
  public static final RefName EMPTY = new RefName("");
  public static final RefName HEAD = new RefName("HEAD");

  private final String name;

  private RefName(@NotNull String name) {
    this.name = name;
  }

  @NotNull
  public static RefName resolve(@NotNull String fullName) throws RefResolveException {
    // "HEAD" always yields the same shared constant rather than a new instance.
    if (HEAD.name.equals(fullName)) {
      return HEAD;
    }
    if (!Repository.isValidRefName(fullName)) {
      throw new RefResolveException("Invalid ref name '" + fullName + "'");
    }
    return new RefName(fullName);
  }

  /** A ref name pattern as ref specs hold them, such as refs/remotes/*, taken without validation. */
  @NotNull
  static RefName ofPattern(@NotNull String pattern) {
    return new RefName(pattern);
  }

  @NotNull
  @Override
  public String getId() {
    return name;
  }

  @NotNull
  public String getPath() {
    return name;
  }

  @NotNull
  public String getShortName() {
    return Repository.shortenRefName(name);
  }

  public boolean isBranch() {
    return name.startsWith("refs/heads/");
  }

  @NotNull
  public ObjectId2 getCommitId() {
    return () -> name;
  }

  @NotNull
  public Ref toRef() {
    // An unpeeled ref with NEW storage and a null object id, known only by its name.
    return new ObjectIdRef.Unpeeled(Ref.Storage.NEW, name, null);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof RefName && name.equals(((RefName)o).name);
  }

  @Override
  public int hashCode() {
    return name.hashCode();
  }

  @Override
  public String toString() {
    return name;
  }
}
