/*
 * Debug action that asks the session pool to log its open repositories, then logs the JGit window
 * cache's count of open pack files.
 */
package norterex;

import org.eclipse.jgit.internal.storage.file.PackFile;
import org.jetbrains.annotations.NotNull;

final class LogOpenPacksAction extends ContentComponent {
	private final SessionFactory pool;

	public LogOpenPacksAction(@NotNull SessionFactory pool) {
		this.pool = pool;
		setText("Log Open Repositories");
	}

	/**
	 * The cast in execute relies on isEnabled, which is true only when the pool is a
	 * SuppliedSessionFactory.
	 */
	@Override
	protected void execute() {
		((SuppliedSessionFactory) pool).logOpenRepositories();

		LoggerFactory.getLogger("norterex.repositoryPool").debug("Open Packs:");
		LoggerFactory.getLogger("norterex.repositoryPool").debug(org.eclipse.jgit.storage.file.WindowCacheStats.getStats().getOpenFileCount() + " pack files open");
	}

	@Override
	public boolean isEnabled() {
		return super.isEnabled() && pool instanceof SuppliedSessionFactory;
	}
}
