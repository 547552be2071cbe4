/*
 * Text column showing a ref target's file extension, taken from its commit node name by
 * ExtensionColumn2.extractExtension.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class ExtensionColumn extends TextColumn<RefTarget>
{
  final FilesTab owner;


  ExtensionColumn(FilesTab owner, String title)
  {
    super(title);
    this.owner = owner;
  }

  @Override
  public String getText(@NotNull RefTarget value)
  {
    return ExtensionColumn2.extractExtension(value.getCommitNode().getName());
  }
}
