/*
 * Fans out repository events to every added RepositoryEventListener in the order they were added.
 * A separate list of change listeners receives the values passed to setValue. The two lists never
 * exchange events.
 */
package norterex;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.jetbrains.annotations.NotNull;

import com.miratra.richtext.gui.ChangeListener;

/** Passes each repository event on to all listeners added to it. */
public final class CompositeListener implements RepositoryEventListener {
	/**
	 * A copy-on-write list lets listeners be added while an event is being dispatched. The ongoing
	 * loop runs over the earlier snapshot, so a new listener misses that event.
	 */
	private final List<RepositoryEventListener> listeners = new CopyOnWriteArrayList<>();
	private final List<ChangeListener> valueListeners = new CopyOnWriteArrayList<>();

	public void addListener(@NotNull RepositoryEventListener listener) {
		listeners.add(listener);
	}

	public void add(@NotNull ChangeListener listener) {
		valueListeners.add(listener);
	}

	/**
	 * Only the change listeners get this value, and the repository event listeners never see it.
	 */
	public void setValue(@NotNull Object value) {
		for (ChangeListener listener : valueListeners) {
			listener.onChanged(value);
		}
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
