/*
 * Named entry that always reports itself as a branch and never as a tag. It carries a directory
 * flag and an index exactly as given.
 */
package norterex;

public class RevisionEntry
  extends NamedEntry2
{
  private final boolean directory;
  private final int index;

  public RevisionEntry(RefName3 name, boolean directory, int index)
  {
    super(name);
    this.directory = directory;
    this.index = index;
  }

  @Override
  public boolean isBranch() {
    return true;
  }

  @Override
  public boolean isTag() {
    return false;
  }

  public boolean isDirectory() {
    return directory;
  }

  public int getIndex() {
    return index;
  }
}
