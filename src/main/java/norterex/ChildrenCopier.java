/*
 * Declares one operation that gives, as a non-null list, the children copied from an ItemSource.
 */
package norterex;

import java.util.List;
import org.jetbrains.annotations.NotNull;

public interface ChildrenCopier {

	@NotNull
	List copyChildren(@NotNull ItemSource node);
}
