package norterex;

import org.jetbrains.annotations.NotNull;

/** Switches the working tree to a branch or ref (git checkout). */
public interface BranchCommand {
  void checkout(@NotNull RefName2 branch, @NotNull OutputHandler handler) throws AppException;
}
