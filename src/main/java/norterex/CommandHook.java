/*
 * Declares two callbacks that take a MergeInput, the first able to throw UnexpectedIoException and
 * the second CommandException, plus a shared NONE hook.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public abstract interface CommandHook {
  @NotNull
  CommandHook NONE = new NullCommandHook();

  void beforeRun(@NotNull MergeInput run) throws UnexpectedIoException;

  void afterRun(@NotNull MergeInput run) throws CommandException;
}
