/*
 * Callback that receives the Url that was selected, never null.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface UrlListener {
	void onEvent(@NotNull Url selected);
}
