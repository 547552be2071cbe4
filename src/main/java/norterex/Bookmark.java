/*
 * Immutable pair of a bookmark name and the changeset node it points to. The constructor rejects
 * null for either argument, so both getters always return the values it received.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class Bookmark {
  private static final Logger2 LOG = LoggerFactory.getLogger("norterex.core.hg.bookmark");

  private final RefName3 name;
  private final ObjectId2 node;

  /**
   * Both null checks run before any field is set, so a failed call leaves no half-built instance.
   */
  public Bookmark(@NotNull RefName3 name, @NotNull ObjectId2 node) {
    if (name == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    if (node == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    }
    this.name = name;
    this.node = node;
  }

  @NotNull
  public RefName3 getName() {
    RefName3 value = name;
    if (value == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    }return value;
  }

  @NotNull
  public ObjectId2 getNode() {
    ObjectId2 value = node;
    if (value == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    }return value;
  }
}
