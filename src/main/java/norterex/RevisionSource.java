package norterex;

import org.jetbrains.annotations.NotNull;

// The repository whose branches and tags a revision selection dialog offers.
public final class RevisionSource {

  @NotNull
  private final Location location;

  RevisionSource(@NotNull Location location) {
    this.location = location;
  }

  @NotNull
  public Location getLocation() {
    return location;
  }

  @NotNull
  BackgroundTask createLoadTask(@NotNull RevisionDialogContext context, @NotNull LoadListener listener) {
    return new BranchLoadTask(location, context.getRepository(), context.getCallback(), listener);
  }
}
