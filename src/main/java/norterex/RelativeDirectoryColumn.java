package norterex;

import org.jetbrains.annotations.NotNull;

final class RelativeDirectoryColumn extends TextColumn<LogFileEntry>
{
  public RelativeDirectoryColumn()
  {
    super("Relative Directory");
  }

  @Override
  public String getText(@NotNull LogFileEntry value)
  {
    return Assertions.notNull(value.getCommitNode().getDirectory()).getRelativePath();
  }
}
