/*
 * Immutable pair of the repository provider and the callback that RevisionSource passes into the
 * branch load task of a revision selection dialog.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

// What a revision selection dialog loads its revisions with.
public final class RevisionDialogContext {

  @NotNull
  private final PrioritizedFactoryProvider repository;
  @NotNull
  private final Callback callback;

  public RevisionDialogContext(@NotNull PrioritizedFactoryProvider repository, @NotNull Callback callback) {
    this.repository = repository;
    this.callback = callback;
  }

  @NotNull
  public PrioritizedFactoryProvider getRepository() {
    return repository;
  }

  @NotNull
  public Callback getCallback() {
    return callback;
  }
}
