/*
 * Asks for a one-time-password header for a user name. The DEFAULT instance never does: it always
 * cancels by throwing CancelledException.
 */
package norterex;

import org.tmatesoft.hg.util.CancelledException;
import org.jetbrains.annotations.NotNull;

public interface HttpTransport {
	HttpTransport DEFAULT = new HttpTransport() {
		@Override
		@NotNull
		public HitResult requestOtpHeader(@NotNull String userName) throws CancelledException {
			throw new CancelledException();
		}
	};

	@NotNull
	HitResult requestOtpHeader(@NotNull String userName) throws CancelledException;
}
