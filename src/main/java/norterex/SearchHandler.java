/*
 * Writes message text through the search store for the owner panel's repository file, wrapping the
 * builder in a NullSafeWriter.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

import com.miratra.richtext.gui.StyledTextBuilder;

class SearchHandler implements MessageWriter {
	private final SearchStore searchStore;
	final CommitsPanel owner;

	SearchHandler(CommitsPanel owner) {
		this.owner = owner;
		this.searchStore = new SearchStore();
	}

	public void writeText(@NotNull String text, @NotNull StyledTextBuilder builder) {
		// Throws ClassCastException if the host location is not a RepositoryInfo.
		RepositoryInfo repo = (RepositoryInfo) this.owner.host.getLocation();
		this.searchStore.forRepository(repo.getFile()).write(text, new NullSafeWriter(this, builder));
	}
}
