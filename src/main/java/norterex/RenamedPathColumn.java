/*
 * Shows the source path of a renamed file along with its similarity as a whole percent.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class RenamedPathColumn extends TextColumn<RefTarget>
{
  public RenamedPathColumn()
  {
    super("Renamed Path");
  }

  @Override
  public String getText(@NotNull RefTarget value)
  {
    Rename rename = value.getDirtyInfo();
    if (rename == null)
    {
      // Targets without rename info get null cell text.
      return null;
    }

    // Similarity is truncated, not rounded: 0.876 gives "(87%)".
    return PathFormatter.format(rename.getSource()) + " (" + (int)(rename.getSimilarity() * 100.0) + "%)";
  }
}
