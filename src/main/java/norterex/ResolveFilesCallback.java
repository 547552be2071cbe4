/*
 * Scanner that ResolveAction uses for a selected directory. The filter, the ignore set and the
 * location go to the ModifiedFilesScanner base, and onScanned forwards the result list to the
 * action's showResults, which shows either a message or the dialog.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class ResolveFilesCallback extends ModifiedFilesScanner {
	final ResolveAction outer;

	ResolveFilesCallback(ResolveAction outer, StatusPredicate filter, IgnoreMarker ignores, RepositoryEntry2 location) {
		super(filter, ignores, location);
		this.outer = outer;
	}

	@Override
	protected void onScanned(@NotNull final ChangedFileList result) {
		if (result == null) {
			throw new IllegalArgumentException(
				"Argument 0 for @NotNull parameter must not be null");
		}
		outer.showResults(result);
	}
}
