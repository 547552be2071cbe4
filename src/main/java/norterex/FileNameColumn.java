/*
 * Text column giving the plain commit node name; FilesTab uses it as the table's text provider,
 * not as a visible column.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class FileNameColumn extends TextColumn<RefTarget>
{
  final FilesTab owner;

  FileNameColumn(FilesTab owner, boolean init)
  {
    super(init);
    this.owner = owner;
  }

  @Override
  public String getText(@NotNull RefTarget value)
  {
    return value.getCommitNode().getName();
  }
}
