/*
 * Supplies the layout with each node's decoration, links, index, resolution state and row style.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface LayoutSource<T> {
	@NotNull
	GraphItem getDecoration(T node, LayoutContext<T> ctx);

	List loadLinks(T node);

	boolean isResolved(T node);

	int getNodeIndex(T node);

	@NotNull
	RowStyle resolveEntry(T node, LayoutContext<T> ctx);
}
