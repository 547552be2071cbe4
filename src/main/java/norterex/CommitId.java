/*
 * Wraps a JGit ObjectId as this package's commit id, taking equality, hashing and text from the
 * wrapped id.
 */
package norterex;

import org.eclipse.jgit.lib.ObjectId;
import org.jetbrains.annotations.NotNull;

final class CommitId implements ObjectId2 {
  @NotNull
  private final ObjectId objectId;

  public ObjectId getObjectId() {
    return objectId;
  }

  CommitId(@NotNull ObjectId objectId) {
    // Keeps its own copy and checks that the copy is exactly ObjectId, not a subclass, so later
    // changes to the caller's object cannot alter this id or its hash.
    objectId = objectId.copy();
    Assertions.check(objectId.getClass() == ObjectId.class);
    this.objectId = objectId;
  }

  public int hashCode() {
    return objectId.hashCode();
  }

  public boolean equals(Object o) {
    if (o != null && o.getClass() == getClass()) {
      CommitId that = (CommitId)o;
      return objectId.equals(that.objectId);
    }
    else {
      return false;
    }
  }

  public String toString() {
    return getValue();
  }

  /**
   * Full hex name of the id.
   */
  public String getValue() {
    return objectId.name();
  }

}
