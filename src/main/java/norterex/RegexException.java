/*
 * Wraps a regex syntax error as a checked exception, keeping its message and passing the original
 * error on as the cause.
 */
package norterex;

import java.util.regex.PatternSyntaxException;
import org.jetbrains.annotations.NotNull;

public class RegexException extends Exception {

	public RegexException(@NotNull PatternSyntaxException cause) {
		super(cause.getMessage(), cause);
	}
}
