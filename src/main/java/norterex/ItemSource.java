package norterex;

import java.util.Collection;
import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A node of a repository tree: its sub-nodes (items) and the entries it holds (children). */
public interface ItemSource {

	@NotNull
	Collection getItems();

	@NotNull
	List getChildren();

	@Nullable
	FilePath getRoot();

	@NotNull
	String getPath();
}
