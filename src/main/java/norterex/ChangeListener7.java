package norterex;

import java.io.File;
import org.jetbrains.annotations.NotNull;

/**
 * Responsible for notifying about repository/file changes.
 */
public interface ChangeListener7 {
	ChangeListener7 NOOP = new NoOpChangeListener2();

	void onRepository(@NotNull Url url);
	void onFile(@NotNull File file);
}
