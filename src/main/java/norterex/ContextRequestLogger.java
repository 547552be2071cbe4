/*
 * Supplies the proxy password: it asks the runner for access, with a progress monitor on the owner
 * window, and returns null when access is refused.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ContextRequestLogger implements RequestLogger {
	private final TaskRunner proxyPassword;
	private final OwnerWindow owner;

	public ContextRequestLogger(@NotNull TaskRunner proxyPassword, @NotNull OwnerWindow owner) {
		this.proxyPassword = proxyPassword;
		this.owner = owner;
	}

	@Override
	@Nullable
	public String getProxyPassword() {
		if (!proxyPassword.canAccess(new WindowProgressMonitor(null, owner))) {
			return null;
		}
		return proxyPassword.getValue();
	}
}
