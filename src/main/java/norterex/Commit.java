package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The id of a commit in the log graph, with the id of its tree where known. */
public final class Commit implements ObjectId2 {
  private final String name;
  private final ObjectId2 tree;

  public Commit(@NotNull String name, @Nullable ObjectId2 tree) {
    this.name = name;
    this.tree = tree;
  }

  @NotNull
  public String getName() {
    return name;
  }

  @Override
  public String getValue() {
    return name;
  }

  @Nullable
  public ObjectId2 getTree() {
    return tree;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof Commit && name.equals(((Commit)o).name);
  }

  @Override
  public int hashCode() {
    return name.hashCode();
  }

  @Override
  public String toString() {
    return name;
  }
}
