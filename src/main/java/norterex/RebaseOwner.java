package norterex;

import org.jetbrains.annotations.NotNull;

/** Starts the rebase of the current branch of a Git repository: opens the dialog for the new base, then runs the rebase. */
final class RebaseOwner extends OperationBase {
  @NotNull
  final Context context;
  @NotNull
  final Location location;
  @NotNull
  final ActionContext.Runner commandRunner;

  RebaseOwner(@NotNull Context context, @NotNull Location location, @NotNull ActionContext.Runner commandRunner, @NotNull Callback callback) {
    super(callback);
    this.context = context;
    this.location = location;
    this.commandRunner = commandRunner;
  }

  @Override
  protected ActionListener doExecute(FailureHandler failureHandler, CancellationChecker cancellationChecker, OwnerWindow owner) {
    return new RebaseStarter(this);
  }

  /** What the rebase of a window reads: the repository, the context of its dialogs and the settings they keep. */
  static final class Context {
    @NotNull
    final LocalRepository repository;
    @NotNull
    final AppContext stepFactory;
    @NotNull
    final PreferenceStore settings;

    Context(@NotNull LocalRepository repository, @NotNull AppContext stepFactory, @NotNull PreferenceStore settings) {
      this.repository = repository;
      this.stepFactory = stepFactory;
      this.settings = settings;
    }
  }
}
