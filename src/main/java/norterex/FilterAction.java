package norterex;

import org.jetbrains.annotations.NotNull;

/** An action of a view on the view's selection: enabled while it applies, runs on the view. */
public abstract class FilterAction extends ContentComponent {
  @NotNull
  protected final ViewHost host;
  @NotNull
  protected final FilterContext context;

  protected FilterAction(@NotNull ViewHost host, @NotNull FilterContext context) {
    this.host = host;
    this.context = context;
  }

  protected abstract boolean isApplicable(ActionContext host);

  protected abstract void doAction(Object host);

  @Override
  public boolean isEnabled() {
    return isApplicable(host);
  }

  @Override
  protected void execute() {
    if (isEnabled()) {
      doAction(host);
    }
  }
}
