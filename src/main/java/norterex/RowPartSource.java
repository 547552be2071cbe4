package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Makes the drag items for the graph parts of a row. */
public interface RowPartSource {
	@NotNull
	List build(@NotNull List graphParts);
}
