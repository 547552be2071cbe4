package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** What a decorator attaches to a commit node of the graph: the text shown for it and the ref it was reached from. */
public class Descriptor {
  private final String label;
  private final Object ref;

  public Descriptor(@NotNull String label, @Nullable Object ref) {
    this.label = label;
    this.ref = ref;
  }

  @NotNull
  public String getLabel() {
    return label;
  }

  @Nullable
  public Object getRef() {
    return ref;
  }

  @Override
  public String toString() {
    return label;
  }
}
