package norterex;

import com.miratra.richtext.gui.DialogState;
import com.miratra.richtext.gui.DialogStateStore;
import org.jetbrains.annotations.NotNull;

/** Starts a rebase of a Mercurial window: opens the dialog choosing the commits, then queues the rebase it builds. */
final class RebaseOperation2 extends OperationBase {
  @NotNull
  final Request task;
  @NotNull
  final ActionContext.Runner queue;

  RebaseOperation2(@NotNull Request task, @NotNull ActionContext.Runner queue, @NotNull Callback callback) {
    super(callback);
    this.task = task;
    this.queue = queue;
  }

  @Override
  protected ActionListener doExecute(FailureHandler failureHandler, CancellationChecker cancellationChecker, OwnerWindow owner) {
    return new RebaseAction5(this);
  }

  /** The repository to rebase in and how. */
  static final class Request {
    @NotNull
    final Settings context;
    @NotNull
    final LocalRepository repository;

    Request(@NotNull Settings context, @NotNull LocalRepository repository) {
      this.context = context;
      this.repository = repository;
    }
  }

  /** Whether HEAD is rebased onto the chosen commit or the chosen commits onto HEAD, and where the dialog keeps its state. */
  static final class Settings {
    final boolean rebaseHeadTo;
    @NotNull
    final AppContext windowContext;
    @NotNull
    final Resources resources;

    Settings(boolean rebaseHeadTo, @NotNull AppContext windowContext, @NotNull DialogStateStore states) {
      this.rebaseHeadTo = rebaseHeadTo;
      this.windowContext = windowContext;
      this.resources = new Resources(states);
    }
  }

  static final class Resources {
    @NotNull
    private final DialogStateStore states;

    Resources(@NotNull DialogStateStore states) {
      this.states = states;
    }

    @NotNull
    DialogState getDialogSettings(@NotNull String key, int width) {
      return states.getState(key, width);
    }
  }
}
