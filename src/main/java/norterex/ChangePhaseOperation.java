/*
 * Moves one changeset to the given phase through the archive command of the repository's command
 * factory, sending status to the output sink. Afterwards it reports the entry to the callback with
 * a full refresh.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Moves a Mercurial changeset to another phase (hg phase --force). */
public final class ChangePhaseOperation extends OperationBase2 {
  @NotNull
  private final ObjectId2 changeset;
  @NotNull
  private final Phase phase;

  public ChangePhaseOperation(@NotNull Location location, @NotNull ObjectId2 changeset, @NotNull Phase phase) {
    super(location);
    this.changeset = changeset;
    this.phase = phase;
  }

  @Override
  protected void execute(@NotNull RepositoryEntry2 entry, @NotNull CommandFactory2 factory, @NotNull OutputSink output,
                         @NotNull CommandCallback callback, @NotNull FailureHandler failures,
                         @NotNull CancellationChecker checker) throws AppException {
    // Logged before the command runs, so a failing command still leaves a record of the entry,
    // changeset and phase.
    LOG.debug("Change phase " + entry + " (changeset=" + changeset + ";phase=" + phase + ")");
    factory.createArchiveCommand().setPhase(changeset, phase, output.getStatus());
    callback.onResult(entry, RefreshMode.FULL, false);
  }
}
