/*
 * ChangeListener7 whose repository and file callbacks both do nothing.
 */
package norterex;

import java.io.File;
import org.jetbrains.annotations.NotNull;

final class NoOpChangeListener2 implements ChangeListener7 {
	NoOpChangeListener2() {

	}

	@Override
	public void onRepository(Url url) {

	}

	@Override
	public void onFile(@NotNull File file) {

	}
}
