/*
 * Holds one value for an id in the Configuration's password store, loads it lazily and writes it
 * back on request. known records whether value has been fetched or set, so a null read from the
 * store is not fetched again. persistent records whether the last save wrote a non-null value.
 * State is guarded by the object's lock, and the monitor is marked busy around store access.
 */
package norterex;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TaskRunner {
	private final Configuration store;
	private final String id;
	private String value;
	private boolean known;
	private boolean persistent;

	public TaskRunner(@NotNull Configuration store) {
		this(store, UUID.randomUUID().toString());
	}

	public TaskRunner(@NotNull Configuration store, @NotNull String id) {
		this.store = store;
		this.id = id;
	}

	@NotNull
	public String getId() {
		return id;
	}

	public synchronized boolean isKnown() {
		return known;
	}

	public synchronized boolean isStored() {
		return store.hasPassword(id);
	}

	public synchronized boolean isPersistent() {
		return persistent;
	}

	@Nullable
	public synchronized String getValue() {
		return value;
	}

	public synchronized void setValue(@Nullable String value) {
		this.value = value;
		known = true;
	}

	public boolean canAccess(@NotNull ProgressMonitor monitor) {
		monitor.setBusy(true);
		try {
			synchronized (this) {
				// Reads the store only the first time; setValue also marks the value known, so a
				// value set before this call is never overwritten.
				if (!known) {
					value = store.getPassword(id);
					known = true;
				}
				return value != null;
			}
		}
		finally {
			monitor.setBusy(false);
		}
	}

	public void load(@NotNull ProgressMonitor monitor, @NotNull ActionTask callback) {
		canAccess(monitor);
		callback.execute();
	}

	public void save(@NotNull ProgressMonitor monitor, @NotNull ActionTask callback) {
		monitor.setBusy(true);
		try {
			synchronized (this) {
				store.setPassword(id, value);
				persistent = value != null;
			}
		}
		finally {
			monitor.setBusy(false);
		}
		// The callback runs after the busy flag is cleared and outside the lock.
		callback.execute();
	}
}
