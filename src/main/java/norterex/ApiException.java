/*
 * Passes a message and an optional detail to AppException and adds nothing else.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApiException extends AppException {
	public ApiException(@NotNull String message, @Nullable String detail) {
		super(message, detail);
	}
}
