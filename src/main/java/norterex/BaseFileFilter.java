package norterex;

import org.jetbrains.annotations.NotNull;

/** An action bound to a context: enabled while its filter accepts the context, and then applied to it. */
public abstract class BaseFileFilter extends ContentComponent {
  @NotNull
  private final Candidate context;

  protected BaseFileFilter(@NotNull Candidate context) {
    this.context = context;
  }

  protected abstract boolean accept(@NotNull Candidate candidate);

  protected abstract boolean accept(Object object);

  protected abstract void performAction(Object context);

  protected boolean isEnabledFor(Object context) {
    return accept(context);
  }

  @NotNull
  protected final Candidate getContext() {
    return context;
  }

  public final void updateState() {
    setEnabled(isEnabledFor(context));
  }

  @Override
  protected void execute() {
    if (isEnabledFor(context)) {
      performAction(context);
    }
  }
}
