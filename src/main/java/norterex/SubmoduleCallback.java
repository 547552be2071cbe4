package norterex;

import org.jetbrains.annotations.NotNull;

/** Learns that an SVN submodule has been fetched, so that its clone may go on. */
public interface SubmoduleCallback {
	void onContinue(@NotNull Location submodule, @NotNull FilePath path) throws AppException;
}
