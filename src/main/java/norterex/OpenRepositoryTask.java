/*
 * Content component that, when executed, asks the launcher to open with the stored owner window.
 * create also sets the title and description from AboutTexts; the public constructor alone sets
 * neither.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class OpenRepositoryTask extends ContentComponent {
	private final ResolveLauncher context;
	private final OwnerWindow monitor;

	public static ContentComponent create(final ResolveLauncher launcher, final OwnerWindow owner) {
		final ContentComponent component = new OpenRepositoryTask(launcher, owner);
		component.setTitle(AboutTexts.getLabel());
		component.setDescription(AboutTexts.getDescription());
		return component;
	}

	public OpenRepositoryTask(@NotNull final ResolveLauncher launcher, @NotNull final OwnerWindow owner) {
		this.context = launcher;
		this.monitor = owner;
	}

	@Override
	protected void execute() {
		context.open(monitor);
	}
}
