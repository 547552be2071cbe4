/*
 * Shows an error dialog when the log action finds no repository root, using the directory held by
 * the LogAction that created it.
 */
package norterex;

class LogRootNotFoundError implements ActionListener {

	final LogAction action;

	LogRootNotFoundError(final LogAction action) {
		this.action = action;
	}

	@Override
    public void apply(final OwnerWindow ownerWindow) {
		if (ownerWindow == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		// No-break spaces keep the path from being split at its spaces when the message wraps.
		Dialogs.showError("Log", "Could not find the repository root.",
				"The repository root could neither be found in\n\n" + action.directory.getAbsolutePath().replace(' ', '\u00a0') + "\n\n"
						+ "nor in its parent directories. Maybe the directory has been removed outside NorteRex/Hg?",
				false, ownerWindow);
	}
}
