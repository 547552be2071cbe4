/*
 * Lets a graph layout get the graph item for any node of type T.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface LayoutContext<T> {
	@NotNull
	GraphItem getItem(@NotNull T node);
}
