/*
 * Supplies the password for a proxy used by requests; it may be null.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

public interface RequestLogger {
	@Nullable
	String getProxyPassword();
}
