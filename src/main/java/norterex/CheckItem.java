package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A row of a checkable tree, showing one node. */
public interface CheckItem {
	@NotNull
	NodeView2 getNode();

	@Nullable
	CheckItem getParent();

	@NotNull
	List<CheckItem> getChildren();
}
