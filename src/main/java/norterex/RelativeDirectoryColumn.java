/*
 * Text column showing the relative path of each target's commit node directory; the directory is
 * asserted non-null.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class RelativeDirectoryColumn extends TextColumn<RefTarget>
{
  public RelativeDirectoryColumn()
  {
    super("Relative Directory");
  }

  @Override
  public String getText(@NotNull RefTarget value)
  {
    return Assertions.notNull(value.getCommitNode().getDirectory()).getRelativePath();
  }
}
