/*
 * Receives string ids one at a time, each either accepted or skipped.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface StringCallback {
	void accept(@NotNull String id);

	void skip(@NotNull String id);
}
