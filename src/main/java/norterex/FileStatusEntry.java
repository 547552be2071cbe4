/*
 * NamedEntry for a nested repository, named by its RepoInfo id, with a changed flag that
 * StatusCache.getStatusList derives from the submodule status.
 */
package norterex;

public class FileStatusEntry implements NamedEntry {
	private final FilePath path;
	private final RepoInfo info;
	private final boolean changed;

	public FileStatusEntry(final FilePath path, final RepoInfo info, final boolean changed) {
		this.path = path;
		this.info = info;
		this.changed = changed;
	}

	@Override
	public FilePath getPath() {
		return path;
	}

	@Override
	public String getName() {
		return info.getId().toString();
	}

	public boolean isChanged() {
		return changed;
	}

	public RepoInfo getInfo() {
		return info;
	}

	/**
	 * Returns the same RepoInfo as getInfo.
	 */
	public RepoInfo getUrl() {
		return info;
	}
}
