package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A node of a tree of changes: its state, details shown with it, its children and whether it is expanded. */
public class ChangeNode {
	@NotNull
	final Object state;
	@Nullable
	Object details;
	final List children = new ArrayList();
	boolean expanded;

	protected ChangeNode(@NotNull Object state) {
		this.state = state;
	}
}
