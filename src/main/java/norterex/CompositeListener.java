package norterex;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.jetbrains.annotations.NotNull;

/** Passes each repository event on to all listeners added to it. */
public final class CompositeListener implements RepositoryEventListener {
	private final List<RepositoryEventListener> listeners = new CopyOnWriteArrayList<>();

	public void addListener(@NotNull RepositoryEventListener listener) {
		listeners.add(listener);
	}

	@Override
	public void onChangeBegin(@NotNull ChangeEvent event) {
		for (RepositoryEventListener listener : listeners) {
			listener.onChangeBegin(event);
		}
	}

	@Override
	public void onFileChanged(@NotNull FileEvent event) {
		for (RepositoryEventListener listener : listeners) {
			listener.onFileChanged(event);
		}
	}

	@Override
	public void onStatusChanged(@NotNull StatusEvent event) {
		for (RepositoryEventListener listener : listeners) {
			listener.onStatusChanged(event);
		}
	}

	@Override
	public void onChangeEnd(@NotNull ChangeEvent change, @NotNull ActivityEvent event) {
		for (RepositoryEventListener listener : listeners) {
			listener.onChangeEnd(change, event);
		}
	}
}
