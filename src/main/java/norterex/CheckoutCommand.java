package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Checks out a commit or branch in the working tree (only the given paths, if any). */
public interface CheckoutCommand {
	void checkout(@NotNull IdProvider target, @Nullable List<String> paths, boolean force, @NotNull OutputHandler handler, @NotNull FailureHandler monitor) throws AppException;
}
