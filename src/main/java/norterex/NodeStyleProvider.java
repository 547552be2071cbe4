/*
 * Maps a row of type T to the NodeShape used to draw it.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface NodeStyleProvider<T> {
	@NotNull
	NodeShape getStyle(@NotNull T row);
}
