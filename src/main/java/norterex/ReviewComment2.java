/*
 * A comment with an optional parent file path and a required repository id.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ReviewComment2 extends CommentBase {
  @Nullable
  FilePath getParentNode();

  @NotNull
  RepositoryId getAuthorComment();
}
