/*
 * Looks up commit-view data for a Location through the injected ServiceContext. Commit data and
 * root settings come from the repository model that the context holds for that location, and the
 * toolbar comes straight from the context. Each getter turns a null result into an
 * IllegalStateException, so callers get non-null values or an exception.
 */
package norterex;

import com.miratra.richtext.gui.Toolbar;
import org.jetbrains.annotations.NotNull;

final class CommitViewProvider implements CommitViewFactory {
  @NotNull
  private final ServiceContext factory;

  public CommitViewProvider(ServiceContext factory) {
    this.factory = factory;
  }

  @NotNull
  public CommitData getCommitData(@NotNull Location location) {
    if (location == null)
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    // If get returns null for this location, the chained call throws a NullPointerException before
    // the null check below is reached.
    final CommitData commitData = factory.getRepositoryModels().get(location).getCommitData();
    if (commitData == null)
      throw new IllegalStateException("@NotNull method must not return null");
    return commitData;
  }

  @NotNull
  public LogRootSettings getRepoStatus(Location location) {
    final LogRootSettings rootSettings = factory.getRepositoryModels().get(location).getRootSettings();
    if (rootSettings == null)
      throw new IllegalStateException("@NotNull method must not return null");
    return rootSettings;
  }

  @NotNull
  public Toolbar getToolbar() {
    final Toolbar toolbar = factory.getToolbar();
    if (toolbar == null)
      throw new IllegalStateException("@NotNull method must not return null");
    return toolbar;
  }
}
