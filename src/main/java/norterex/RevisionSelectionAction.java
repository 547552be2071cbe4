package norterex;

import org.jetbrains.annotations.NotNull;

/** An action on the revisions selected in a Mercurial window: enabled while it applies to them. */
public abstract class RevisionSelectionAction extends ContentComponent implements Listener2 {
  @NotNull
  private final RevisionSelection selection;

  protected RevisionSelectionAction(@NotNull RevisionSelection selection) {
    this.selection = selection;
  }

  protected abstract boolean isApplicable(Selectable selectable);

  protected boolean canRebaseOn(Object object) {
    return true;
  }

  protected abstract void doActionOn(Object object);

  @Override
  public void notifyChanged() {
    setEnabled(isApplicable(selection) && canRebaseOn(selection));
  }

  @Override
  protected void execute() {
    if (isApplicable(selection) && canRebaseOn(selection)) {
      doActionOn(selection);
    }
  }
}
