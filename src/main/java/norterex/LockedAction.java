/*
 * Base for actions that record, per shell holder, the reason they are inactive, a null reason
 * included; subclasses supply execute.
 */
package norterex;

import java.util.HashMap;
import java.util.Map;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

abstract class LockedAction {
	static final Logger2 LOG = LoggerFactory.getLogger("norterex.gui.activity");

	final Map<ShellHolder, InactiveReason> states = new HashMap<>();

	void updateState(@NotNull ShellHolder holder, @Nullable InactiveReason reason) {
		states.put(holder, reason);
	}

	abstract void execute();
}
