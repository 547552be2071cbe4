/*
 * Contract that returns the list of children of a non-null node of type T.
 */
package norterex;

import java.util.List;
import org.jetbrains.annotations.NotNull;

public interface TreeStructure<T> {

	@NotNull
	List getChildren(@NotNull T node);
}
