/*
 * Static helpers that convert between JGit ObjectIds, hex strings and ObjectId2 values, building
 * CommitId instances.
 */
package norterex;

import org.eclipse.jgit.lib.ObjectId;
import org.jetbrains.annotations.NotNull;

public class CommitIds {

  public static ObjectId toObjectId(ObjectId2 o) {
    // A CommitId is unwrapped directly; any other ObjectId2 is parsed from its string value.
    return o instanceof CommitId ? ((CommitId)o).getObjectId() : ObjectId.fromString(o.getValue());
  }

  public static boolean isId(String id) {
    return ObjectId.isId(id);
  }

  public static ObjectId2 fromString(String id) {
    Assertions.check(id != null || ObjectId.isId(id));
    return new CommitId(ObjectId.fromString(id));
  }

  public static ObjectId2 fromObjectId(@NotNull ObjectId id) {
    return new CommitId(id);
  }

}
