/*
 * Holds a root's name and a copy of its child list, so later edits to the list passed in do not
 * show here.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;
import org.jetbrains.annotations.NotNull;

final class RootEntry {
	private final String name;
	private final List<RootChild> children;

	RootEntry(@NotNull String name, @NotNull List<RootChild> children) {
		this.name = name;
		this.children = new ArrayList<>(children);
	}

	@NotNull
	public String getName() {
		return name;
	}

	@NotNull
	public List<RootChild> getChildren() {
		return children;
	}
}
