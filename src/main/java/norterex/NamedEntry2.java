/*
 * Base for named references: a fixed name, plus whether the entry is a branch or a tag.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public abstract class NamedEntry2 {
  public abstract boolean isBranch();

  public abstract boolean isTag();

  private final RefName3 name;

  protected NamedEntry2 ( @NotNull RefName3 name ) {
    this.name = name;
  }

  public RefName3 getName() {
    return name;
  }
}
