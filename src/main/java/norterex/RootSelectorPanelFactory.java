/*
 * Holds the arguments for a RootSelectorPanel and builds a new panel from them each time
 * createPanel is called. Every panel it makes therefore shares the same settings, ref source,
 * window settings and owner window objects, so a remote-branch choice written to the settings by
 * one panel is what the next panel starts from.
 */
package norterex;

public final class RootSelectorPanelFactory extends AbstractPanelFactory {
    private final FileLocation repo;
    private final boolean checked;
	private final RootSelectorSettings settings;
	private final RefTreeProvider selectorSource;
	private final com.miratra.common.gui.WindowSettings uiContext;
	/**
	 * Passed to each panel as its owner window.
	 */
	private final OwnerWindow progress;

	/**
	 * Every object argument is checked for null here as well as in the panel, so a bad argument
	 * fails when the factory is built rather than when a panel is first created.
	 */
	public RootSelectorPanelFactory(final FileLocation repo, final boolean checked, final RootSelectorSettings settings, final RefTreeProvider selectorSource, final com.miratra.common.gui.WindowSettings uiContext,
			final OwnerWindow progress) {
		super();
		if (repo == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (settings == null) {
			throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
		}
		if (selectorSource == null) {
			throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
		}
		if (uiContext == null) {
			throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
		}
		if (progress == null) {
			throw new IllegalArgumentException("Argument 5 for @NotNull parameter must not be null");
		}
        this.repo = repo;
        this.checked = checked;
		this.settings = settings;
		this.selectorSource = selectorSource;
		this.uiContext = uiContext;
		this.progress = progress;
	}

	@Override
	protected CheckboxItem createPanel() {
		return new RootSelectorPanel(repo, checked, settings, selectorSource, uiContext, progress);
	}
}
