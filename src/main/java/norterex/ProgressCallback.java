package norterex;

import org.jetbrains.annotations.NotNull;

/** Asks the user whether a step that failed on local changes is to be run again, overriding them. */
public interface ProgressCallback {
	boolean confirmForce(@NotNull String commandName, @NotNull AppException failure, @NotNull OwnerWindow window);
}
