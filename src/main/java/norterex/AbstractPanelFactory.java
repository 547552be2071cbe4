package norterex;

/** Creates the panel (dialog) that a command opens. */
public abstract class AbstractPanelFactory {
	protected abstract CheckboxItem createPanel();
}
