/*
 * Checked exception whose message, when given, may also be null.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

public class ValidationException extends Exception {
	public ValidationException() {
	}

	public ValidationException(@Nullable String message) {
		super(message);
	}
}
