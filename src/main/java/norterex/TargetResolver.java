/*
 * Turns a ref target into a commit id. A symbolic target is resolved by its ref name through the
 * repository, and any other target uses its commit. When neither step yields an id, the zero id is
 * returned in place of null.
 */
package norterex;

import java.io.IOException;

import org.eclipse.jgit.lib.ObjectId;
import org.jetbrains.annotations.NotNull;

/** Resolves a ref target to the commit it finally points at. */
final class TargetResolver {
  private TargetResolver() {
  }

  @NotNull
  public static ObjectId resolve(@NotNull DeltaFactory factory, @NotNull BatchResult target) {
    final ObjectId id;
    if (target.isSymbolic()) {
      try {
        id = factory.getRepository().resolve(target.getRefName().toRef().getName());
      }
      catch (IOException ex) {
        throw UnexpectedIoException.wrap(ex);
      }
    }
    else {
      id = target.getCommit() != null ? target.getCommit().getObjectId() : null;
    }
    return id != null ? id.copy() : ObjectId.zeroId();
  }
}
