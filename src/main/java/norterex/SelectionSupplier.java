package norterex;

import org.jetbrains.annotations.NotNull;

/** Gives the current selection of a log window. */
public interface SelectionSupplier {
  @NotNull
  LogSelection getSelection();
}
