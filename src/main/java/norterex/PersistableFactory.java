/*
 * Makes a Persistable; the result is declared non-null.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface PersistableFactory {
	@NotNull
	Persistable create();
}
