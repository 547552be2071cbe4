/*
 * Deferred builder for the blame view: it holds the entry, blame data, service context and a
 * string, and each get call constructs a new BlameView with fresh ViewOptions and a "Blame for"
 * caption.
 */
package norterex;

final class BlameResultFactory implements ViewProvider {
	final RepositoryEntry2 target;
	final BlameData blameData;
	final ServiceContext settings;
	final String title;

	BlameResultFactory(final RepositoryEntry2 paramRepositoryHandle, final BlameData paramBlameDataResult, final ServiceContext paramServiceContext, final String paramString) {
		this.target = paramRepositoryHandle;
		this.blameData = paramBlameDataResult;
		this.settings = paramServiceContext;
		this.title = paramString;
	}

	@Override
	public BlameView get() {
		BlameView view = new BlameView(this.target, new ViewOptions(), this.blameData, "Blame for " + this.target.getLabel(), this.settings, this.title);
		return view;
	}
}
