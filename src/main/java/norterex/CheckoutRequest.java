/*
 * An immutable holder of checkout inputs: the target, an optional ref name, and the newBranch and
 * keepLocal flags, all fixed at construction.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CheckoutRequest {
	private final IdProvider target;
	private final @Nullable RefName2 commit;
	private final boolean newBranch;
	private final boolean keepLocal;

	public CheckoutRequest(@NotNull IdProvider target, @Nullable RefName2 commit, boolean newBranch, boolean keepLocal) {
		this.target = target;
		this.commit = commit;
		this.newBranch = newBranch;
		this.keepLocal = keepLocal;
	}

	/**
	 * The commit field takes the local branch from the settings, or null when no settings are
	 * given.
	 */
	@NotNull
	public static CheckoutRequest create(@NotNull IdProvider target, @Nullable CheckoutSettings settings, boolean newBranch, boolean keepLocal) {
		return new CheckoutRequest(target, settings != null ? settings.getLocalBranch() : null, newBranch, keepLocal);
	}

	@NotNull
	public IdProvider getTarget() {
		return target;
	}

	@Nullable
	public RefName2 getCommit() {
		return commit;
	}

	public boolean isNewBranch() {
		return newBranch;
	}

	public boolean isKeepLocal() {
		return keepLocal;
	}
}
