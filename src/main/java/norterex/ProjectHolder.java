/*
 * Holder whose value is the Location reported by its HasLocation source, read anew on each get
 * call.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class ProjectHolder extends AbstractHolder
{
  private final HasLocation source;

  public ProjectHolder(HasLocation source)
  {
    if (source == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }

    this.source = source;
  }

  @NotNull
  public final Location get()
  {
    Location directory = this.source.getLocation();
    // A null location from the source becomes an IllegalStateException instead of being returned.
    if (directory == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    }

    return directory;
  }
}
