/*
 * Submits a project state's update to the client factory as a task whose cancellation checker
 * never reports cancellation.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class CacheWriter {
	@NotNull
	private final ClientFactory client;

	CacheWriter(@NotNull ClientFactory client) {
		this.client = client;
	}

	void write(@NotNull final ProjectState state) {
		client.submit(new Runnable() {
			@Override
			public void run() {
				state.update(CancellationChecker.NONE);
			}
		});
	}
}
