package norterex;

import org.jetbrains.annotations.NotNull;

/** A change to the refs of a repository, made through its delta factory once the operation has checked its arguments. */
public abstract class DeltaOperation {
  @NotNull
  protected final DeltaFactory context;

  protected DeltaOperation(@NotNull DeltaFactory context) {
    this.context = context;
  }

  public abstract void execute(@NotNull ChangeListener5 listener);

  protected void validate() {
  }

  public final void run(@NotNull ChangeListener5 listener) {
    validate();
    execute(listener);
  }
}
