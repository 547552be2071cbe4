/*
 * Supplies a non-null name for an ItemSource.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface NameProvider {

	@NotNull
	String getName(ItemSource item);
}
