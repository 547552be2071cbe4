package norterex;

import org.jetbrains.annotations.NotNull;

/** Gives the name of a tree entry by which the entries of a node are ordered. */
public final class PathExtractor {

  @NotNull
  private final NameFunction nameFunction;

  @NotNull
  public static PathExtractor create(@NotNull NameFunction nameFunction) {
    return new PathExtractor(nameFunction);
  }

  private PathExtractor(@NotNull NameFunction nameFunction) {
    this.nameFunction = nameFunction;
  }

  @NotNull
  public String extract(@NotNull Object entry) {
    return nameFunction.extractName(entry);
  }

  public int compare(@NotNull Object entry1, @NotNull Object entry2) {
    return NaturalComparator.compare(extract(entry1), extract(entry2));
  }
}
