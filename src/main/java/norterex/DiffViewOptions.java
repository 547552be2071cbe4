package norterex;

/** How a text diff view compares its two texts. */
public final class DiffViewOptions {
  private final boolean ignoreWhitespace;

  public DiffViewOptions(boolean ignoreWhitespace) {
    this.ignoreWhitespace = ignoreWhitespace;
  }

  public boolean isIgnoreWhitespace() {
    return ignoreWhitespace;
  }
}
