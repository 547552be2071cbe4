/*
 * Shows an error dialog for a blame whose directory lies in no Git or Hg repository, naming the
 * directory held by the action that created it.
 */
package norterex;

class BlameRootNotFoundError implements ActionListener {

	final BlameAction action;

	BlameRootNotFoundError(final BlameAction action) {
		this.action = action;
	}

	public void apply(final OwnerWindow ownerWindow) {
		if (ownerWindow == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		// Spaces become no-break spaces so the path is not split at its spaces when the dialog
		// wraps the message.
		Dialogs.showError("Blame", "Could not find the repository root.",
				"The repository root could neither be found in\n\n" + action.directory.getAbsolutePath().replace(' ', '\u00a0') + "\n\n"
						+ "nor in its parent directories. Maybe the directory has been removed outside NorteRex/Hg?",
				false, ownerWindow);
	}
}
