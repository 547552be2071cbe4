/*
 * Exports blame output for the selected file through a BlameExporter. onMessage stores the message
 * as the path, runs the action and then clears it, so runWithFile sees that path only during the
 * call. A run started any other way passes a null path.
 */
package norterex;

import java.io.File;
import org.jetbrains.annotations.NotNull;

public final class SaveBlameAction extends AbstractActionHandler implements MessageListener {
	private final RepositoryWindow repository;
	private final BlameExporter exporter;
	private String path;

	public SaveBlameAction(@NotNull RepositoryWindow repository, @NotNull Selection selection, @NotNull BlameExporter exporter) {
		super(selection, repository.getContext());
		this.repository = repository;
		this.exporter = exporter;
		selection.addListener(this);
	}

	@Override
	protected boolean isApplicable(Selectable selectable) {
		return isEnabledFor((Selection) selectable);
	}

	@Override
	protected void doActionOn(Object object) {
		runWithFile((Selection) object);
	}

	protected boolean isEnabledFor(@NotNull Selection selection) {
		return true;
	}

	protected void runWithFile(@NotNull Selection selection) {
		File file = getFileOf(selection);
		// The project is passed only for a single selection; a multiple selection passes null.
		HgProject project = selection.isMultiple() ? null : selection.getProject();
		this.exporter.export(this.path, this.repository, file, project, actionContext.getOwner());
	}

	@Override
	public void onMessage(String object) {
		this.path = object;
		runAction();
		this.path = null;
	}

	/**
	 * Returns null unless the selection has a repository whose kind is FILE.
	 */
	private static File getFileOf(Selection selection) {
		LocalRepository repo = selection.getRepository();
		return repo != null && repo.getFileKind() == FileKind.FILE ? repo.getFile() : null;
	}
}
